/*
 * Links two pseudo-terminals with socat, so the serial screen can open one end while the test
 * reads and writes the other. It checks the two-stop-bit setting, sending trimmed text, and
 * showing received text with an HH:mm:ss stamp. It also checks the clear buttons, the empty-send
 * toast, and that the reader thread stops on close or when the activity is destroyed. A port that
 * disappears before opening must fail with a toast.
 */
package com.example.test.ui.serial

import android.os.Looper
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.example.test.Device
import com.example.test.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class SerialActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    private lateinit var socat: Process

    /** A pty pair: the app's end and the peer's end. */
    private fun ptyPair(): Pair<String, File> {
        // raw and echo=0 keep the bytes unaltered in both directions; each end is reached through
        // a symlink in the temp folder.
        socat = ProcessBuilder("socat", "pty,raw,echo=0,link=${folder.root}/app", "pty,raw,echo=0,link=${folder.root}/peer").start()
        val app = File(folder.root, "app")
        val peer = File(folder.root, "peer")
        // socat creates the links asynchronously.
        while (!app.exists() || !peer.exists()) Thread.sleep(20)
        // The canonical path resolves the symlink to the real device, the name the screen lists as
        // a port.
        return app.canonicalPath to peer
    }

    @After
    fun stopSocat() = socat.destroy()

    private fun screenOn(port: String): ActivityController<SerialActivity> {
        val controller = Device.open(Device.grantedMainScreen(), R.id.SerialTest, SerialActivity::class.java)
        val paths = controller.get().findViewById<Spinner>(R.id.sph_path)
        // Selects the entry equal to the port; first() throws if the screen does not list it.
        paths.setSelection((0 until paths.count).first { paths.getItemAtPosition(it) == port })
        // Lets the selection listener run before the caller continues.
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /**
     * The screen's reader thread is named "SerialHelper " followed by the port path.
     */
    private fun reading(port: String) = Thread.getAllStackTraces().keys.any { it.name == "SerialHelper $port" }

    @Test
    fun exchangesTextWithThePort() {
        val (port, peer) = ptyPair()
        val controller = screenOn(port)
        val screen = controller.get()
        // Two stop bits: a pty keeps that setting (its data bits and parity are fixed).
        screen.findViewById<Spinner>(R.id.sph_stop).setSelection(1)
        shadowOf(Looper.getMainLooper()).idle()
        val open = screen.findViewById<TextView>(R.id.sph_openBtn)
        open.performClick()
        assertEquals("串口打开成功！", ShadowToast.getTextOfLatestToast())
        assertEquals("关闭串口", open.text.toString())
        // stty -a prints cstopb when two stop bits are set on the port.
        val stty = ProcessBuilder("stty", "-F", port, "-a").start().inputStream.bufferedReader().readText()
        assertTrue(stty, stty.contains(" cstopb"))

        val send = screen.findViewById<EditText>(R.id.sph_sendDataEt)
        // Sent trimmed, as the five bytes "hello".
        send.setText(" hello ")
        screen.findViewById<TextView>(R.id.sph_sendBtn).performClick()
        val fromApp = FileInputStream(peer)
        val read = ByteArray(5)
        // Waits until all five bytes are buffered, so one read gets them all.
        Device.waitFor { fromApp.available() >= 5 }
        fromApp.read(read)
        assertEquals("hello", String(read))

        // Bytes written at the peer end come out at the app's end.
        FileOutputStream(peer).use { it.write("world".toByteArray()) }
        val received = screen.findViewById<TextView>(R.id.sph_showReceiveTxt)
        Device.waitFor { received.text.isNotEmpty() }
        // Each received chunk is shown as a time stamp, " : ", the text and a newline.
        assertTrue(received.text.toString(), Regex("\\d\\d:\\d\\d:\\d\\d : world\n").matches(received.text))

        screen.findViewById<TextView>(R.id.clearReceive).performClick()
        screen.findViewById<TextView>(R.id.clearSend).performClick()
        assertEquals("", received.text.toString())
        assertEquals("", send.text.toString())
        screen.findViewById<TextView>(R.id.sph_sendBtn).performClick()
        // The send field was just cleared, so sending is refused.
        assertEquals("请输入发送命令！", ShadowToast.getTextOfLatestToast())

        open.performClick()
        assertEquals("打开串口", open.text.toString())
        // Closing the port stops its reader thread.
        assertFalse(reading(port))
        // Leaving the screen closes a port that is still open.
        open.performClick()
        // Reopening starts the reader thread again.
        assertTrue(reading(port))
        controller.pause().stop().destroy()
        assertFalse(reading(port))
        fromApp.close()
    }

    @Test
    fun aPortThatIsGoneDoesNotOpen() {
        // The port is listed when the screen opens but removed before the open click.
        val (port, _) = ptyPair()
        val screen = screenOn(port).get()
        socat.destroy()
        // waitFor makes sure the pty is gone before the click.
        socat.waitFor()

        screen.findViewById<TextView>(R.id.sph_openBtn).performClick()
        // The failure toast starts with this prefix, and the button keeps its open label.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("串口打开失败===="))
        assertEquals("打开串口", screen.findViewById<TextView>(R.id.sph_openBtn).text.toString())
    }
}
