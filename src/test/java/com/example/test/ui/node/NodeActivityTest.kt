/*
 * Writes to and reads from a file standing in for a node, through the node screen's path and
 * content fields. Content is trimmed before writing, and reading shows only the first line. An
 * empty content field is refused with a toast, and a missing path yields an error text instead of
 * a crash.
 */
package com.example.test.ui.node

import android.widget.EditText
import android.widget.TextView
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class NodeActivityTest {
    /**
     * A fresh folder per test, deleted afterward.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun writesAndReadsANode() {
        val screen = Device.open(Device.grantedMainScreen(), R.id.NFTest, NodeActivity::class.java).get()
        val address = screen.findViewById<EditText>(R.id.NodeAddress)
        val content = screen.findViewById<EditText>(R.id.NodeContent)
        val shown = screen.findViewById<TextView>(R.id.Contentext)
        val node = folder.newFile("brightness")
        node.writeText("old\nvalue")

        address.setText(node.path)
        // Surrounding spaces are trimmed, and the old two-line content is replaced, not appended
        // to.
        content.setText(" 255 ")
        screen.findViewById<TextView>(R.id.Implement).performClick()
        assertEquals("255", node.readText())
        node.appendText("\nsecond line")
        screen.findViewById<TextView>(R.id.ObtainNodeContent).performClick()
        // Only the first line is shown, so the appended line is ignored.
        assertEquals("255", shown.text.toString())
        node.writeText("")
        screen.findViewById<TextView>(R.id.ObtainNodeContent).performClick()
        // An empty file shows an empty text.
        assertEquals("", shown.text.toString())

        content.setText("")
        screen.findViewById<TextView>(R.id.Implement).performClick()
        // The empty field is refused with this toast.
        assertEquals("参数不能为空", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showsTheErrorOfAMissingNode() {
        val screen = Device.open(Device.grantedMainScreen(), R.id.NFTest, NodeActivity::class.java).get()
        val shown = screen.findViewById<TextView>(R.id.Contentext)
        val missing = folder.root.path + "/no/such/node"
        screen.findViewById<EditText>(R.id.NodeAddress).setText(missing)

        screen.findViewById<TextView>(R.id.ObtainNodeContent).performClick()
        // The read failure is shown as open, the path, then the exception.
        assertTrue(shown.text.toString(), shown.text.startsWith("open $missing : java.io.FileNotFoundException"))
        screen.findViewById<EditText>(R.id.NodeContent).setText("1")
        screen.findViewById<TextView>(R.id.Implement).performClick()
        // A failed write shows a text containing error.
        assertTrue(shown.text.toString(), shown.text.contains("error"))
    }
}
