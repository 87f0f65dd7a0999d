package com.example.test.ui.camera2.view

import android.content.Context
import android.util.AttributeSet
import android.view.TextureView

/**
 * The texture that shows the camera2 preview.
 */
class AutoFitTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs)
