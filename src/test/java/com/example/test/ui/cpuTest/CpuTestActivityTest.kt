/*
 * Sets the load bar to 42, starts the test and counts live RecognizeThread instances across the
 * JVM. The count shown on the screen must match the 50 threads started, and all of them must end
 * once the activity is destroyed.
 */
package com.example.test.ui.cpuTest

import android.widget.SeekBar
import android.widget.TextView
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CpuTestActivityTest {
    @Test
    fun startsTheThreadsThatItCounts() {
        val controller = Device.open(Device.grantedMainScreen(), R.id.CpuTest, CpuTestActivity::class.java)
        val screen = controller.get()
        val bar = screen.findViewById<SeekBar>(R.id.CpuTestSeek)
        bar.progress = 42
        // The label is updated on release, hence the direct stop-tracking call.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertEquals("42%", screen.findViewById<TextView>(R.id.cpuSeelPress).text.toString())

        screen.findViewById<TextView>(R.id.StartTest).performClick()
        // Matches threads by the nested class name, so only this activity's workers are counted.
        fun busy() = Thread.getAllStackTraces().keys.count { it.javaClass.name == CpuTestActivity::class.java.name + "\$RecognizeThread" && it.isAlive }
        assertEquals("线程数:${busy()}", screen.findViewById<TextView>(R.id.vpPress).text.toString())
        assertEquals(50, busy())

        controller.pause().stop().destroy()
        // Destroying the activity must let every worker finish; waitFor polls until none is alive.
        Device.waitFor { busy() == 0 }
    }
}
