package com.example.test

import android.Manifest
import android.content.pm.PermissionInfo
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * What a device knows and Robolectric's host lacks.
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
}
