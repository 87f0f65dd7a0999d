/*
 * Feeds key-down events straight into the accessibility service DetectionService and checks which
 * ones it consumes and what the scanning screen then shows. Keys that follow each other quickly
 * are treated as one scan that ends with Enter and lands in the screen's text, while slow keys
 * pass through untouched. A second test checks that the screen opens accessibility settings only
 * while this service is missing from the enabled-services setting.
 */
package com.example.test.ui.Scanninggun

import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.widget.TextView
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanningGunTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Key i is stamped at start + i * gap ms; for example, start 5000 and gap 30 give 5000, 5030,
     * 5060 and 5090. The result holds onKeyEvent's answer for each key, where true means the
     * service consumed it.
     */
    private fun type(service: DetectionService, start: Long, gap: Long, vararg keys: Int): List<Boolean> =
        keys.mapIndexed { i, key ->
            val time = start + i * gap
            // Letters come shifted from a scanner, as upper case.
            val meta = if (KeyEvent.isModifierKey(key) || key < KeyEvent.KEYCODE_A) 0 else KeyEvent.META_SHIFT_ON
            service.onKeyEvent(KeyEvent(time, time, KeyEvent.ACTION_DOWN, key, 0, meta))
        }

    @Test
    fun fastKeysReachTheScreenAsOneScan() {
        val screen = Device.open(Device.grantedMainScreen(), R.id.ScanningTest, ScanningGunActivity::class.java).get()
        val text = screen.findViewById<TextView>(R.id.ScanningGunText)
        val service = Robolectric.setupService(DetectionService::class.java)

        // Too slow for a scanner: typed by hand, passed on.
        assertEquals(listOf(false, false, false), type(service, 1000, 200, KeyEvent.KEYCODE_X, KeyEvent.KEYCODE_Y, KeyEvent.KEYCODE_ENTER))
        // The scan result reaches the screen through the main looper, so it is drained before the
        // text is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The hint text stays, because the 200 ms gaps produced no scan.
        assertEquals("请用扫描枪扫描", text.text.toString())

        // With 30 ms gaps the first key is still passed on, since nothing comes before it, yet it
        // counts toward the scan: A, B and 1 become "AB1".
        assertEquals(listOf(false, true, true, true),
            type(service, 5000, 30, KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_ENTER))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("AB1", text.text.toString())

        // A scanner presses Shift before each capital letter: the Shift keys stay inside the scan.
        assertEquals(listOf(false, false, true, true, true, true), type(service, 9000, 10, KeyEvent.KEYCODE_SHIFT_LEFT,
            KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_SHIFT_LEFT, KeyEvent.KEYCODE_B, KeyEvent.KEYCODE_9, KeyEvent.KEYCODE_ENTER))
        // Both Shift presses add no character to the result.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("AB9", text.text.toString())
    }

    @Test
    fun opensAccessibilitySettingsOnlyWhileTheServiceIsOff() {
        val main = Device.grantedMainScreen()
        Device.open(main, R.id.ScanningTest, ScanningGunActivity::class.java)
        // nextStartedActivity removes the intent it returns, so the null check below sees only
        // what the second open started.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)

        Settings.Secure.putInt(app.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        // The setting is a colon-separated list, and this service is its second entry, so the
        // lookup must find it anywhere in the list.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "other/.Service:com.example.test/com.example.test.ui.Scanninggun.DetectionService")
        Device.open(main, R.id.ScanningTest, ScanningGunActivity::class.java)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
