/*
 * Two Robolectric tests of the video screens. The first checks that VideoViewActivity starts
 * /sdcard/02.mp4 and, when playback completes, sets the same path and starts it again. The second
 * replaces System.out so it can let VideoLayoutActivity's ticking thread run one tick at a time.
 * It checks that each tick puts a new single VideoView playing /sdcard/01.mp4 in the layout and
 * stops the old one, and that the thread ends after the screen is destroyed.
 */
package com.example.test.ui.videoview

import android.os.Looper
import android.widget.RelativeLayout
import android.widget.VideoView
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVideoView
import java.io.OutputStream
import java.io.PrintStream
import java.util.concurrent.Semaphore

@RunWith(RobolectricTestRunner::class)
class VideoTest {
    @Test
    fun videoScreenPlaysAndReplays() {
        val screen = Device.open(Device.grantedMainScreen(), R.id.VideoTest, VideoViewActivity::class.java).get()
        val video = shadowOf(screen.findViewById<VideoView>(R.id.videoView))
        assertEquals("/sdcard/02.mp4", video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)

        // Calling the completion listener directly stands in for the end of playback; no
        // MediaPlayer is passed.
        video.onCompletionListener.onCompletion(null)
        assertEquals("/sdcard/02.mp4", video.videoPath)
        assertEquals(ShadowVideoView.START, video.currentVideoState)
    }

    @Test
    fun layoutScreenRebuildsItsVideoOnEachTick() {
        // The screen's ticking thread prints the time before each tick; Robolectric's
        // SystemClock.sleep does not wait, so the print is where the test lets one tick through.
        val ticks = Semaphore(0)
        // The ticking thread is found only through its println call, so it is kept here for the
        // join at the end.
        var ticker: Thread? = null
        val out = System.out
        System.setOut(object : PrintStream(OutputStream.nullOutputStream()) {
            override fun println(x: Any?) {
                ticker = Thread.currentThread()
                ticks.acquireUninterruptibly()
            }
        })
        VideoLayoutActivity.startVideoLayoutActivity()
        // The test takes the intent that was recorded as started and builds the activity from it,
        // so the screen gets the same intent.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val controller = Robolectric.buildActivity(VideoLayoutActivity::class.java, intent).setup()
        val screen = controller.get()
        val layout = screen.findViewById<RelativeLayout>(R.id.mVideoLayout)
        val main = shadowOf(Looper.getMainLooper())
        // Each call releases one permit, so the ticker passes exactly one println; the view it
        // then posts is checked once the main looper has run.
        fun tick(): VideoView {
            ticks.release()
            // Waiting until the main looper has work keeps idle() from running before the ticker
            // has posted. Without this wait, the child check could see the previous tick's view.
            while (main.isIdle) Thread.sleep(10)
            main.idle()
            assertEquals(1, layout.childCount)
            return layout.getChildAt(0) as VideoView
        }
        val first = tick()
        assertEquals("/sdcard/01.mp4", shadowOf(first).videoPath)
        val second = tick()
        // Once the screen is gone, its thread ends after the tick under way.
        controller.pause().stop().destroy()
        // This frees a ticker that is blocked in println, so it can finish its tick and notice
        // that the screen is gone.
        ticks.release()
        // The join is capped at five seconds, so a thread that never ends fails the isAlive check
        // instead of hanging the test.
        ticker!!.join(5000)
        System.setOut(out)
        assertFalse(ticker!!.isAlive)
        assertNotSame(first, second)
        assertEquals("/sdcard/01.mp4", shadowOf(second).videoPath)
        assertEquals(ShadowVideoView.STOP, shadowOf(first).currentVideoState)
    }
}
