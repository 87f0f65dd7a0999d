/*
 * Initializes ImmersionBar for an activity with keyboardEnable on and a saved tag.
 */
package com.example.test.utils

import android.app.Activity
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtils {
    fun ImageStausBar(activity: Activity) {
        ImmersionBar.with(activity).keyboardEnable(true).addTag("tag").getTag("tag").init()

    }
}
