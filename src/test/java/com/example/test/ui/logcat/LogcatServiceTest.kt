/*
 * Starts the log capture from the main screen's button, runs LogcatService, and waits until a
 * marker log line appears in a file under LogcatLog. Counting the JVM's child processes checks
 * that a second start command adds no second capture and that destroy ends it.
 */
package com.example.test.ui.logcat

import android.os.Environment
import android.util.Log
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LogcatServiceTest {
    /**
     * The capture runs as a child process of the test JVM.
     */
    private fun captures() = ProcessHandle.current().children().count()

    @Test
    fun capturesTheLogOnceUntilStopped() {
        val dir = File(Environment.getExternalStorageDirectory(), "LogcatLog")
        dir.mkdirs()
        // A file left from before; the single-file check below expects it to be gone.
        File(dir, "old.log").writeText("old")
        val main = Device.grantedMainScreen()
        main.findViewById<android.view.View>(R.id.logcatbutton).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedService
        // The service is built from the intent that the button click started.
        val service = Robolectric.buildService(LogcatService::class.java, intent).create().startCommand(0, 1)
        Log.e("LogcatServiceTest", "marker line")

        Device.waitFor(10000) { dir.listFiles()!!.any { it.readText().contains("marker line") } }
        // Exactly one file: the new capture.
        assertEquals(1, dir.listFiles()!!.size)

        // A repeated start command must not launch another capture.
        service.startCommand(0, 2)
        assertEquals(1, captures())
        service.destroy()
        // Destroy may return before the process has exited, so each child is awaited.
        ProcessHandle.current().children().forEach { it.onExit().join() }
        assertEquals(0, captures())
    }
}
