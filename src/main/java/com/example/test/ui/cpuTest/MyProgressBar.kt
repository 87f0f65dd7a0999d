package com.example.test.ui.cpuTest

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar

/**
 * The seek bar of the CPU test screen.
 */
class MyProgressBar(context: Context, attrs: AttributeSet?) : SeekBar(context, attrs)
