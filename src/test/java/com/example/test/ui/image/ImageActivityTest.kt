/*
 * Replaces the media authority with a provider that returns three images and one video, with the
 * video query answering 300 ms later. The image screen must group the results into an all-items
 * folder plus one folder per parent directory. Each folder is a block of a header line and item
 * names, with blocks separated by blank lines.
 */
package com.example.test.ui.image

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore.Video.Media
import android.widget.TextView
import com.example.test.Device
import com.example.test.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageActivityTest {
    /**
     * The device's MediaStore: two images in DCIM, one in Pictures, one video in Movies. Its
     * video scan is the slower one.
     */
    class MediaStoreProvider : ContentProvider() {
        /**
         * Returning true lets Robolectric register the provider.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            // Video URIs carry a video path segment; the delay makes video results arrive after
            // image results, so the screen must wait for both queries.
            if ("video" in uri.pathSegments) Thread.sleep(300)
            val paths = if ("video" in uri.pathSegments) listOf("/sdcard/Movies/v1.mp4")
                else listOf("/sdcard/DCIM/a.jpg", "/sdcard/Pictures/b.jpg", "/sdcard/DCIM/c.jpg")
            val cursor = MatrixCursor(arrayOf(Media._ID, Media.DATA, Media.DISPLAY_NAME, Media.DATE_ADDED,
                Media.MIME_TYPE, Media.SIZE, Media.DURATION))
            // Row i gets _ID i + 1, the file name as DISPLAY_NAME, DATE_ADDED i, SIZE 4096 and
            // DURATION 1000.
            paths.forEachIndexed { i, path -> cursor.addRow(arrayOf(i + 1, path, File(path).name, i, "x", 4096, 1000)) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Test
    fun listsEveryFolderWithItsItems() {
        // Registered under the MediaStore authority, so the activity's MediaStore queries reach
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
        val screen = Device.open(Device.grantedMainScreen(), R.id.ImageTest, ImageActivity::class.java).get()
        val list = screen.findViewById<TextView>(R.id.imageFolders)
        // The list fills asynchronously.
        Device.waitFor { list.text.isNotEmpty() }
        // Maps each header line, such as "DCIM (2)", to the set of names below it, so item order
        // within a folder does not matter.
        val folders = list.text.split("\n\n").associate { it.substringBefore("\n") to it.lines().drop(1).toSet() }
        // The combined folder counts all four items; the full text is the failure message.
        assertTrue(list.text.toString(), folders["全部 (4)"] == setOf("a.jpg", "b.jpg", "c.jpg", "v1.mp4"))
        assertTrue(list.text.toString(), folders["DCIM (2)"] == setOf("a.jpg", "c.jpg"))
        assertTrue(list.text.toString(), folders["Pictures (1)"] == setOf("b.jpg"))
        assertTrue(list.text.toString(), folders["Movies (1)"] == setOf("v1.mp4"))
    }
}
