/*
 * Checks with Robolectric that the SVG screen's upImage and outImage buttons load
 * /sdcard/svg/01.svg and 02.svg into its WebView as text/html. It also checks that a missing file
 * gives a toast naming it and leaves the WebView on what it last loaded.
 */
package com.example.test.ui.svg

import android.webkit.WebView
import android.widget.TextView
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SvgActivityTest {
    @Test
    fun eachButtonLoadsItsSvg() {
        val svgs = listOf("01", "02").map { name ->
            val svg = "<svg xmlns=\"http://www.w3.org/2000/svg\"><text>图$name</text></svg>"
            // The folder must exist first, or writeText cannot create the file and throws.
            File("/sdcard/svg").mkdirs()
            File("/sdcard/svg/$name.svg").writeText(svg)
            svg
        }
        val screen = Device.open(Device.grantedMainScreen(), R.id.SvgTest, SvgActivity::class.java).get()
        val web = shadowOf(screen.findViewById<WebView>(R.id.mWebView))

        screen.findViewById<TextView>(R.id.upImage).performClick()
        assertEquals(svgs[0], web.lastLoadData.data)
        assertEquals("text/html", web.lastLoadData.mimeType)
        screen.findViewById<TextView>(R.id.outImage).performClick()
        assertEquals(svgs[1], web.lastLoadData.data)

        // Deleting 01.svg before clicking upImage again makes that load fail, and getFileList is
        // then expected to be empty.
        File("/sdcard/svg/01.svg").delete()
        screen.findViewById<TextView>(R.id.upImage).performClick()
        // The toast text is passed as the message, so a failure prints what was actually shown.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("01.svg"))
        assertEquals(svgs[1], web.lastLoadData.data)
        assertEquals(emptyList<String>(), screen.getFileList())
    }
}
