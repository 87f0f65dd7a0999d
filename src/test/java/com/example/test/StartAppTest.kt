/*
 * Resolves the manifest's launcher activities for this package, picks the one named by the
 * activity system property or MainActivity, and builds it through Robolectric with that launcher
 * intent. It then walks the content view recursively, prints the text of every TextView, and
 * checks MainActivity's screen and startup side effects.
 */
package com.example.test

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * Starts a launcher activity of the manifest (MainActivity, or the one named by -Dactivity) from
 * the launcher intent and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Test
    fun launcherActivityShowsItsScreen() {
        Device.definePermissions()
        val app = RuntimeEnvironment.getApplication()
        // Any name given here must appear among the launcher activities, or first() below throws
        // and the test fails.
        val name = System.getProperty("activity") ?: MainActivity::class.java.name
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val entry = app.packageManager.queryIntentActivities(launcher, 0)
            .map { it.activityInfo.name }.first { it == name }
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(entry) as Class<Activity>
        // setClassName pins the component, so the launcher intent reaches exactly this class;
        // setup() carries the activity through create, start, resume and visible.
        val activity = Robolectric.buildActivity(activityClass, launcher.setClassName(app, entry)).setup().get()

        val texts = ArrayList<String>()
        // Button and EditText extend TextView, so their texts are collected too; the order is a
        // depth-first walk of the view tree.
        fun collect(view: View) {
            if (view is TextView) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        // The content frame holds only the activity's own layout, so window decor texts are left
        // out.
        collect(activity.findViewById(android.R.id.content))
        println("Screen of $entry:")
        texts.forEach { println("  [$it]") }

        // The checks hold only for MainActivity; any other launcher activity is just printed.
        if (activity is MainActivity) {
            assertTrue(texts.containsAll(listOf("申请权限", "节点读写", "相机测试", "日志抓取", "息屏亮屏")))
            // Fifteen texts in all, counting every TextView subclass, and five of them are the
            // labels above.
            assertEquals(15, texts.size)
            // By the end of setup the activity is expected to have written this text to the file
            // and shown this toast.
            assertEquals("学而时习之，温故而知新", File("/sdcard/LQR_AUDIO/test.mp3").readText())
            assertEquals("文件写入成功===", ShadowToast.getTextOfLatestToast())
        }
    }
}
