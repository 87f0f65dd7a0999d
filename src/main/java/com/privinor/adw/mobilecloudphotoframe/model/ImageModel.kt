/*
 * Scans MediaStore for videos and images into one shared list and groups the entries into folders
 * for a callback. loadImageForSDCard starts a worker thread that, under a class-level lock, calls
 * loadVedio, reverses the list and passes it to splitFolder. loadVedio clears the list and runs
 * the video scan on its own thread while loadImage scans images. The images list is shared state
 * that every load overwrites, and the folders handed to the callback keep a reference to that same
 * list.
 */
package com.privinor.adw.mobilecloudphotoframe.model

import android.content.Context
import android.provider.MediaStore
import android.util.Log
import com.example.test.ui.videoview.entry.Folder
import com.example.test.ui.videoview.entry.ImageVedio
import com.example.test.ui.videoview.utlis.StringUtils
import java.io.File
import java.util.Collections

object ImageModel {
    /**
     * When non-null, a non-preload load returns it to the callback instead of rescanning.
     */
    private var cacheImageList: ArrayList<Folder>? = null
    /**
     * Shared result list: loadVedio clears it, both scans append to it, and splitFolder inserts
     * into it and wraps it as the all-items folder.
     */
    val images = ArrayList<ImageVedio>()

    /**
     * Always a non-preload load, so a non-null cache skips the scan entirely.
     */
    fun loadImageForSDCard(context: Context, callback: DataCallback) {
        loadImageForSDCard(context, false, callback)
    }

    private fun loadImageForSDCard(
        context: Context,
        isPreload: Boolean,
        callback: DataCallback
    ) {
        // onSuccess is invoked on this worker thread, not on the caller's thread.
        Thread {
            // Locking the Class object serializes whole loads, so two concurrent calls cannot
            // clear and refill images over each other.
            synchronized(ImageModel::class.java) {
                val folders: ArrayList<Folder>?
                Log.e("TAG", "cacheImageList==" + cacheImageList + "     isPreload:" + isPreload)
                folders = if (cacheImageList != null && !isPreload) {
                    cacheImageList
                } else {
                    loadVedio(context)
                    if (images != null) {
                        // loadImage sorts by DATE_ADDED ascending, so reversing puts later-added
                        // images first; videos keep the reverse of their append order.
                        Collections.reverse(images)
                        splitFolder(images)
                    } else {
                        null
                    }
                }
                if (callback != null) {
                    callback.onSuccess(folders)
                }
            }
        }.start()
    }

    @Synchronized
    private fun loadImage(context: Context) {
        val mImageUri =
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val mContentResolver = context.contentResolver
        val mCursor =
            mContentResolver.query(
                mImageUri,
                arrayOf(
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.MIME_TYPE
                ),
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED
            )
        Log.e("TAG", "loadImage==mCursor=" + mCursor!!.count)
        Log.e("TAG", "loadImage==mCursor.position=" + mCursor.position)
        while (mCursor.moveToNext()) {
            val fileId =
                mCursor.getLong(mCursor.getColumnIndex(MediaStore.Files.FileColumns._ID))
            val path =
                mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA))
            val name =
                mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME))
            val dateTime =
                mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))
            val fileType =
                mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE))
            val cover = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(fileId.toString()).build()
            // Rows with a null path or display name are skipped.
            if (name != null && path != null && cover != null) {
                images.add(ImageVedio(path, name, type = "IMAGE", cover))
            }
        }
        mCursor.close()
    }

    /**
     * Clears the shared list, scans videos on a separate thread while it loads images on the calling
     * thread, and waits for the video scan. Both append to the same list, so the order of videos and
     * images is not fixed.
     */
    fun loadVedio(context: Context) {
        images.clear()

        val videoScan = Thread {
            val mImageUri =
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            val mContentResolver = context.contentResolver
            val mCursor = mContentResolver.query(mImageUri, null, null, null, null)
            Log.e("TAG", "loadVedio==mCursor=" + mCursor!!.count)
            Log.e("TAG", "loadVedio==mCursor.position=" + mCursor.position)
            while (mCursor.moveToNext()) {
                val fileId =
                    mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media._ID))
                val path =
                    mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA))
                val size =
                    mCursor.getDouble(mCursor.getColumnIndex(MediaStore.Video.Media.SIZE))
                val intSize = (size / 1024).toInt()
                val name =
                    mCursor.getString(mCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME))
                // If reading DURATION throws, time holds the Int returned by Log.e, which never
                // equals 0L, so such a row is still added.
                val time = try {
                     mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION))
                } catch (e: Exception) {

                    Log.e("TAG", "Time======" + e.message)
                }
                val cover = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(fileId.toString()).build()
                Log.e("TAG", "Time======" + time)
                // A row with zero duration is skipped.
                if (time == 0L)
                    continue
                else if (name != null && path != null && cover != null) {
                    // loadImage adds under the same lock, so the two threads never write at once.
                    synchronized(ImageModel) {
                        images.add(
                            ImageVedio(
                                path,
                                name,
                                type = "VIDEO",
                                cover
                            )
                        )
                    }
                }
            }
            mCursor.close()
        }
        // Starting the video scan before loadImage lets both queries run at once; join makes
        // loadVedio return only after both have finished, so callers see the complete list.
        videoScan.start()
        loadImage(context)
        videoScan.join()
    }

    /**
     * Folder 0 is named by the escaped string and wraps the given list itself; every other folder
     * is named after an entry's parent directory and created on first sight.
     */
    fun splitFolder(images: ArrayList<ImageVedio>?): ArrayList<Folder> {
        val folders = ArrayList<Folder>()

        try {
            // This insert changes the caller's list, so the shared images list gains the entry
            // too; a null argument throws here into the catch, returning an empty list.
            images!!.add(0, ImageVedio())
            val mAllImageFolder =
                Folder("\u5168\u90E8", images)
            folders.add(mAllImageFolder)

            if (!images.isEmpty()) {
                for (i in images.indices) {
                    val path = images[i].path
                    val folderName = path?.let { getFolderName(it) }
                    // Entries whose path yields no folder name, such as a bare file name, stay
                    // only in the all-items folder.
                    if (!StringUtils.isNotEmptyString(folderName)) {
                        continue
                    }
                    var folder: Folder? =
                        folderName?.let { getFolder(it, folders) }
                    folder!!.addImage(images[i])
                }
            }
        } catch (e: Exception) {
            // Any exception ends grouping early, and the folders built so far are still returned.
            Log.e("TAG", "数据获取失败=====")
        }
        return folders
    }

    /**
     * Returns the second-to-last path segment after trailing empty segments are dropped:
     * "/sdcard/DCIM/Camera/a.jpg" gives "Camera", "/x/y/" gives "x", while "/a.jpg", "a.jpg" and
     * "" all give "".
     */
    fun getFolderName(path: String): String? {
        var folderName: String? = ""
        if (!StringUtils.isNotEmptyString(path)) {
            return folderName
        }
        val splitIndex = File.separator
        val subDirs =
            path.split(splitIndex.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (subDirs.size >= 2) {
            folderName = subDirs[subDirs.size - 2]
        }
        return folderName
    }

    /**
     * Linear search by exact name, which also checks the all-items folder at index 0; a miss
     * appends a new empty Folder, so folder order follows first appearance.
     */
    private fun getFolder(name: String, folders: MutableList<Folder>): Folder? {
        if (!folders.isEmpty()) {
            for (i in folders.indices) {
                val folder = folders[i]
                if (name == folder.name) {
                    return folder
                }
            }
        }
        val newFolder = Folder(name)
        folders.add(newFolder)
        return newFolder
    }

    /**
     * Called once per load with either the cached list or the freshly split folders.
     */
    interface DataCallback {
        fun onSuccess(folders: ArrayList<Folder>?)
    }
}
