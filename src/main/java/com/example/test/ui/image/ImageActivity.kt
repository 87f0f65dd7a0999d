/*
 * Lists the picture folders that ImageModel finds on the device, each with its image count and
 * image names. startImageActivity starts the screen from the application context, which needs
 * FLAG_ACTIVITY_NEW_TASK because that context has no task of its own.
 */
package com.example.test.ui.image

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.SpeechApp
import com.example.pune.base.BaseActivity
import com.example.test.R
import com.example.test.ui.videoview.entry.Folder
import com.example.test.utils.StatusBarUtils
import com.privinor.adw.mobilecloudphotoframe.model.ImageModel

class ImageActivity : BaseActivity() {
    companion object {
        fun startImageActivity() {
            val intent = Intent(SpeechApp.mSpeechApp, ImageActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        StatusBarUtils.ImageStausBar(this)
        ImageModel.loadImageForSDCard(this, object : ImageModel.DataCallback {
            override fun onSuccess(folders: ArrayList<Folder>?) {
                // The model answers on its own thread.
                runOnUiThread {
                    // A null folder list or image list counts as empty, nameless images are left
                    // out of both the names and the count, and folders are separated by a blank
                    // line. For example, a folder Camera holding a.jpg and b.jpg becomes the lines
                    // Camera (2), a.jpg and b.jpg.
                    findViewById<TextView>(R.id.imageFolders).text =
                        folders.orEmpty().joinToString("\n\n") { folder ->
                            val names = folder.images.orEmpty().mapNotNull { it.name }
                            folder.name + " (" + names.size + ")\n" + names.joinToString("\n")
                        }
                }
            }
        })
    }
}
