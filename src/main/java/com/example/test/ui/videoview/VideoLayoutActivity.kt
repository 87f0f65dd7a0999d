/*
 * Every five seconds, this screen tears down and rebuilds a VideoView that fills a RelativeLayout
 * and plays a fixed file. A background thread only posts message 1; the handler runs on the main
 * thread and calls onCreateVideo. onCreateVideo first runs releaseVideo to stop and remove the old
 * view, then adds and starts a new one. mVideoLayout must be set in onCreate before the first
 * message, because both methods dereference it with !!.
 */
package com.example.test.ui.videoview

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.View
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import app.SpeechApp
import com.example.test.R
import java.util.Date

class VideoLayoutActivity: AppCompatActivity() {
    private var mVideoLayout: RelativeLayout? = null
    /**
     * Holds the newest view; earlier ones are reached through the layout's children during
     * release.
     */
    private var mVideoView: VideoView? = null


    companion object{
        fun startVideoLayoutActivity(){
            val intent = Intent(SpeechApp.mSpeechApp, VideoLayoutActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_layout)
        mVideoLayout = findViewById(R.id.mVideoLayout)

        // Recreate the video view every 5 seconds
        Thread{
            // The loop ends once the activity is destroyed. This thread only posts messages, and
            // the view work runs in the handler.
            while (!isDestroyed) {
                println(Date().toString())
                val msg: Message = Message()
                msg.what = 1
                // what = 1 is the only value the handler acts on; any other is ignored.
                handler.sendMessage(msg)
                // Sleeping after sending makes the first video appear at once and each rebuild
                // follow 5000 ms later.
                SystemClock.sleep(5000)
            }
        }.start()
    }

    /**
     * Built during construction on the main thread, so the no-argument Handler binds to the main
     * looper and view changes run on the UI thread.
     */
    private val handler: Handler = object : Handler() {
        public override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1 -> {
                    onCreateVideo()
                }
                else -> {}
            }
        }
    }

    /**
     * Releasing before adding keeps exactly one VideoView in the layout.
     */
    private fun onCreateVideo() {
        releaseVideo()
        mVideoView = VideoView(this)

        // MATCH_PARENT plus the four align rules pins the view to every edge of the parent.
        val videolayoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT )
        videolayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        videolayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        videolayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        videolayoutParams . addRule (RelativeLayout.ALIGN_PARENT_RIGHT)

        mVideoView!!.setLayoutParams(videolayoutParams)

        mVideoLayout!!.addView(mVideoView)

        mVideoView!!.setVideoPath("/sdcard/01.mp4")
        // VideoView accepts start before preparation and begins playback once the file is
        // prepared.
        mVideoView!!.start()
        mVideoView!!.setOnCompletionListener(MediaPlayer.OnCompletionListener { })
        mVideoView!!.setOnPreparedListener(MediaPlayer.OnPreparedListener { })
    }

    private fun releaseVideo() {
        val mChildCount: Int = mVideoLayout!!.getChildCount()
        // Each VideoView is stopped and its listeners cleared before removal, so no player keeps
        // running after its view is gone.
        for (i in 0 until mChildCount) {
            val mView : View = mVideoLayout!!.getChildAt(i)
            if (mView is VideoView) {
                mView.stopPlayback()
                mView.setOnCompletionListener (null )
                mView.setOnPreparedListener (null )
            }
        }
        // Removes every child, not only VideoViews.
        mVideoLayout!!.removeAllViews()
    }


}
