/*
 * Drives the camera screen over Robolectric's Camera shadow, which has a back camera at id 0 and a
 * front camera at id 1. The test reads the open camera from the screen's private manager through
 * reflection. It checks the initial back preview, the switch to the front camera and the bitmap
 * built from one preview frame. It also checks release on pause and reopening of the same camera
 * on resume.
 */
package com.example.test.ui.camera

import android.graphics.drawable.BitmapDrawable
import android.hardware.Camera
import android.widget.ImageView
import com.bravira.test.camera.CameraActivity
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    /**
     * Two reflective hops: the activity's manager field, then that object's camera field, which
     * holds whichever camera is open at that moment.
     */
    private fun openCamera(screen: CameraActivity): Camera {
        val manager = CameraActivity::class.java.getDeclaredField("manager").also { it.isAccessible = true }.get(screen)
        return CameraManager::class.java.getDeclaredField("camera").also { it.isAccessible = true }.get(manager) as Camera
    }

    @Test
    fun opensSwitchesShowsAFrameReleasesAndReopens() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().also { it.facing = Camera.CameraInfo.CAMERA_FACING_BACK })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().also { it.facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        val controller = Device.open(Device.grantedMainScreen(), R.id.CaTest, CameraActivity::class.java)
        val screen = controller.get()
        // The back camera is opened first.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        val back = openCamera(screen)
        assertTrue(shadowOf(back).isPreviewing)
        assertEquals(90, shadowOf(back).displayOrientation)

        // Switching releases the back camera before opening id 1.
        screen.findViewById<ImageView>(R.id.switch_camera).performClick()
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertTrue(shadowOf(back).isReleased)
        val front = openCamera(screen)

        val width = SettingVar.mWidth
        val height = SettingVar.mHeight
        // A preview frame takes width × height × 3 / 2 bytes, one luma plane plus half as many
        // chroma bytes; 640 × 480 would give 460800. Every byte is 0x80.
        val frame = ByteArray(width * height * 3 / 2) { 0x80.toByte() }
        shadowOf(front).invokePreviewCallback(frame)
        val backWe = screen.findViewById<ImageView>(R.id.backWe)
        // The click shows the last preview frame as a bitmap as wide as the preview.
        backWe.performClick()
        val picture = (backWe.drawable as BitmapDrawable).bitmap
        assertEquals(width, picture.width)
        // The all-0x80 frame is expected to decode to opaque gray 0x808080.
        assertEquals(0xff808080.toInt(), picture.getPixel(0, 0))

        // Pausing releases the camera; resuming opens id 1 again, so the chosen camera survives
        // the pause.
        controller.pause()
        assertTrue(shadowOf(front).isReleased)
        controller.resume()
        assertTrue(shadowOf(openCamera(screen)).isPreviewing)
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
    }
}
