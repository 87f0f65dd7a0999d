/*
 * Opens the brightness and volume screen from the main screen and drives its two seek bars the way
 * a finger release would. Brightness is written to system settings only while the write-settings
 * app-op is allowed. Otherwise the user is sent to this package's manage-write-settings page and
 * the old value stays. The volume bar sets the music stream volume and leaves the static player in
 * MusicManger started.
 */
package com.example.test.ui.BrVo

import android.app.AppOpsManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.widget.SeekBar
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

@RunWith(RobolectricTestRunner::class)
class BrVoActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The screen reacts on release, so the progress is set first and the listener kept by the
     * shadow is then told that tracking stopped.
     */
    private fun release(bar: SeekBar, progress: Int) {
        bar.progress = progress
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
    }

    @Test
    fun setsBrightnessAndVolume() {
        // Seeded before the screen opens, so the bar must start from the stored brightness of 77.
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 77)
        val screen = Device.open(Device.grantedMainScreen(), R.id.VBTest, BrVoActivity::class.java).get()
        val brightness = screen.findViewById<SeekBar>(R.id.BrSeekBar)
        assertEquals(77, brightness.progress)

        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        // With the op errored, releasing at 200 must start the settings page for com.example.test
        // and leave brightness at 77.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        release(brightness, 200)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:com.example.test"), settings.data)
        assertEquals(77, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))
        // Once the op is allowed, the same release writes 200.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        release(brightness, 200)
        assertEquals(200, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_BRIGHTNESS))

        // Every data source reports a 500 ms duration and no preparation delay, so preparing
        // finishes as soon as the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        val volume = screen.findViewById<SeekBar>(R.id.VoSeekBar)
        // Releasing at 3 must set STREAM_MUSIC to volume 3.
        release(volume, 3)
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // Runs the queued preparation callbacks so the player can reach STARTED.
        shadowOf(Looper.getMainLooper()).idle()
        // mediaPlayer is a static field, hence get(null).
        val player = MusicManger::class.java.getDeclaredField("mediaPlayer").also { it.isAccessible = true }.get(null) as MediaPlayer
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    }
}
