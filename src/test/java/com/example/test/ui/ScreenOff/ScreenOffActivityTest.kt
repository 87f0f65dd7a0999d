/*
 * Opens the screen-off screen, which first asks for device admin for ScreenOffAdminReceiver and
 * asks again on each press until admin is granted. With admin active, a press locks the keyguard
 * and, 5000 ms later on the main looper, acquires a wake lock once and leaves it released. A
 * second test checks that time and time-zone broadcasts are each logged under the tag YUANDAN.
 */
package com.example.test.ui.ScreenOff

import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowPowerManager
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenOffActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun locksTheScreenAndWakesItFiveSecondsLater() {
        val admin = ComponentName(app, ScreenOffAdminReceiver::class.java)
        val screen = Device.open(Device.grantedMainScreen(), R.id.ScreenButton, ScreenOffActivity::class.java).get()
        // The request is made with startActivityForResult as soon as the screen opens.
        val ask = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.action)
        assertEquals(admin, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN))
        // Before the grant, a press asks for it again.
        screen.findViewById<TextView>(R.id.WekWorkUp).performClick()
        assertEquals(ask.action, shadowOf(screen).nextStartedActivityForResult.intent.action)

        // The shadow only marks the receiver as an active admin; no dialog result is delivered.
        shadowOf(app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager).setActiveAdmin(admin)
        screen.findViewById<TextView>(R.id.WekWorkUp).performClick()
        assertTrue((app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked)
        // The press creates this wake lock; it must stay untouched until the delay has passed.
        val wakeLock = shadowOf(ShadowPowerManager.getLatestWakeLock())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900))
        assertEquals(0, wakeLock.timesHeld)
        // 4900 + 100 = 5000 ms: the lock is acquired exactly once and is no longer held afterward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(1, wakeLock.timesHeld)
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
    }

    @Test
    fun timeReceiverLogsTheTimeBroadcasts() {
        app.sendBroadcast(Intent(Intent.ACTION_TIME_CHANGED))
        app.sendBroadcast(Intent(Intent.ACTION_TIMEZONE_CHANGED))
        // Both broadcasts are delivered on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        // One log line per broadcast; other messages under the tag are not counted.
        assertEquals(2, ShadowLog.getLogsForTag("YUANDAN").count { it.msg == "we recieve time broadcast" })
    }
}
