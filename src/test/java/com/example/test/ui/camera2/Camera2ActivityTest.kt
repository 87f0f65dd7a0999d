/*
 * Registers back camera "0" and front camera "1" with the camera2 shadow, opens the camera2 screen
 * and hands its TextureView a surface by calling the listener directly. Through reflection on the
 * screen's helper, it checks that the front camera opens first. It then checks that a switch opens
 * the back one, that pause closes the device, and that resume reopens the back one.
 */
package com.example.test.ui.camera2

import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.view.TextureView
import android.widget.ImageView
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class Camera2ActivityTest {
    /**
     * A null id means the helper holds no open device.
     */
    private fun assertOpenCamera(screen: Camera2Activity, id: String?) {
        val helper = Camera2Activity::class.java.getDeclaredField("cameraHelper").also { it.isAccessible = true }.get(screen)
        val field = CameraHelper::class.java.getDeclaredField("cameraDevice").also { it.isAccessible = true }
        fun openId() = (field.get(helper) as CameraDevice?)?.id
        // The camera opens on the helper's background thread.
        val until = System.currentTimeMillis() + 5000
        // Polls every 20 ms for up to 5 s, then asserts once, so a timeout fails with the id
        // actually seen.
        while (openId() != id && System.currentTimeMillis() < until) Thread.sleep(20)
        assertEquals(id, openId())
    }

    @Test
    fun opensTheFrontCameraThenSwitchesClosesAndReopens() {
        val cameras = RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // The lens-facing value is the only characteristic set for either camera.
        for ((id, facing) in listOf("0" to CameraCharacteristics.LENS_FACING_BACK, "1" to CameraCharacteristics.LENS_FACING_FRONT)) {
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(cameras).addCamera(id, characteristics)
        }
        val controller = Device.open(Device.grantedMainScreen(), R.id.CaTest2, Camera2Activity::class.java)
        val screen = controller.get()
        val texture = screen.findViewById<TextureView>(R.id.video_texture)
        // No real surface exists under Robolectric, so one is attached and the availability
        // callback is invoked by hand with 640 × 480; that call starts the opening.
        texture.setSurfaceTexture(SurfaceTexture(0))
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(texture.surfaceTexture!!, 640, 480)
        assertOpenCamera(screen, "1")

        screen.findViewById<ImageView>(R.id.video_switch_camera).performClick()
        assertOpenCamera(screen, "0")

        // After a pause no device is open; after resume the switched-to camera "0" comes back.
        controller.pause()
        assertOpenCamera(screen, null)
        controller.resume()
        assertOpenCamera(screen, "0")
    }
}
