package com.example.test

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * What a device and its user do, for the tests: Robolectric's host lacks the platform's
 * permission table and a user to answer the permission dialog.
 */
object Device {
    /**
     * The platform's dangerous permissions that the manifest asks for, as a device's package
     * manager defines them.
     */
    fun definePermissions() {
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        for (name in listOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            packageManager.addPermissionInfo(PermissionInfo().also {
                it.name = name
                it.packageName = "android"
                it.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS
            })
        }
    }

    /**
     * The user answers the activity's last permission request: one result for all, or one each.
     */
    fun answerPermissions(activity: Activity, vararg results: Int) {
        val app = RuntimeEnvironment.getApplication()
        val permissions = shadowOf(activity).lastRequestedPermission.requestedPermissions
        val answer = if (results.size == 1) IntArray(permissions.size) { results[0] } else results
        permissions.forEachIndexed { i, permission ->
            if (answer[i] == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(permission)
        }
        // The system's permission dialog was the last screen started; it answers as an activity result.
        val dialog = shadowOf(app).nextStartedActivity
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", answer))
    }

    /**
     * The main screen after the user granted its permission request.
     */
    fun grantedMainScreen(): MainActivity {
        definePermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        answerPermissions(main, PackageManager.PERMISSION_GRANTED)
        return main
    }

    /**
     * Waits, letting the main thread run, until the condition holds or the time is up.
     */
    fun waitFor(millis: Long = 5000, condition: () -> Boolean) {
        val until = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(condition())
    }

    /**
     * Taps a button and starts the screen that it asked for.
     */
    fun <T : Activity> open(from: Activity, button: Int, screen: Class<T>): ActivityController<T> {
        from.findViewById<View>(button).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(screen.name, intent.component!!.className)
        return Robolectric.buildActivity(screen, intent).setup()
    }
}
