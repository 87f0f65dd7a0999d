/*
 * This screen plays paths from a list in one VideoView from the layout and starts again whenever a
 * video completes. playVideoRaw advances index, wrapping to 0, and registers a completion listener
 * that calls playVideoRaw with list[index]. With the single entry added in onCreate, the same file
 * loops. LayoutVideo stretches the view to fill its parent.
 */
package com.example.test.ui.videoview

import android.content.Intent
import android.content.res.AssetManager
import android.os.Bundle
import android.util.Log
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import app.SpeechApp
import com.example.test.R

class VideoViewActivity: AppCompatActivity() {
    var index = 0
    /**
     * Must hold at least one path before playVideoRaw runs, or list[index] throws.
     */
    var list: ArrayList<String>
    private var mediaController: MediaController? = null
    private var assetManager: AssetManager? = null

    companion object {
        fun startVideoViewActivity() {
            val intent = Intent(SpeechApp.mSpeechApp, VideoViewActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }
    init {
        list = ArrayList<String>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view)

        list.add("/sdcard/02.mp4")
        playVideoRaw(list[index], true)
    }

    private fun playVideoRaw(uri: String, withLayout: Boolean) {
        // Pre-increment then wrap: with one entry index goes 0 to 1 and back to 0; with three it
        // runs 1, 2, 0. uri was read before this step, while the log shows the new index.
        index = if (++index >= list.size) 0 else index
        Log.e("TAG", "path===" + list[index])
        findViewById<VideoView>(R.id.videoView).setVideoPath(uri)
        // Each call replaces the listener; it replays list[index], already advanced, so playback
        // cycles through the list.
        findViewById<VideoView>(R.id.videoView).setOnCompletionListener  {
            findViewById<VideoView>(R.id.videoView).stopPlayback()
            playVideoRaw(list[index], true)
        }
        if (withLayout) {
            LayoutVideo()
        }
        findViewById<VideoView>(R.id.videoView).start()
    }

    fun LayoutVideo(){
        val params = RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT )
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        findViewById<VideoView>(R.id.videoView).setLayoutParams(params)

    }
}
