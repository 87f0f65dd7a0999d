/*
 * Shows two seek bars that adjust screen brightness and music volume, starting from the current
 * values read from AudioManger. Brightness is applied only when the user releases its bar. The
 * callback given to AudioManger then runs CheckPermission, which opens the system write-settings
 * screen if the app lacks that right. Volume is applied on every progress change, and releasing
 * that bar plays a sample sound.
 */
package com.example.test.ui.BrVo

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.widget.SeekBar
import app.SpeechApp
import com.example.pune.base.BaseActivity
import com.example.test.R
import kotlinx.android.synthetic.main.activity_brightness_volume.*

class BrVoActivity : BaseActivity() {
    companion object{
        /**
         * Starts from the application context held by SpeechApp, so FLAG_ACTIVITY_NEW_TASK is
         * required: Android demands it when an activity is launched from a non-activity context.
         */
        fun startBrVoActivity() {
            val intent = Intent(SpeechApp.mSpeechApp, BrVoActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_brightness_volume)
        // Progress is assigned before the listener is attached, so this initial value does not
        // trigger a brightness change.
        BrSeekBar.progress = AudioManger.getInstance()!!.systemBrightness
        BrSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(
                        seekBar: SeekBar?,
                        progress: Int,
                        fromUser: Boolean
                    ) {

                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar?) {

                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar?) {
                        AudioManger.getInstance()!!.setScreenBrightness(seekBar!!.progress,this@BrVoActivity) {
                            CheckPermission()
                        }
                    }
                })

        VoSeekBar.max = AudioManger.getInstance()!!.getmusicMaxVolume()
        // Max is set before progress so the current volume is not clamped to the bar's default
        // range. The listener is attached afterwards, so this assignment does not call
        // SetMusicVolume.
        VoSeekBar.progress = AudioManger.getInstance()!!.getmusicVolume()
        VoSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // fromUser is ignored, so any progress change, including ones made in code
                    // after this point, sets the volume.
                    AudioManger.getInstance()!!.SetMusicVolume(progress)

                  }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // Plays a sample at the new level once dragging ends; the completion callback
                    // is empty.
                    MediaPlayManger.getMediaPlayManger().NoisePlay("media_volume.ogg"){

                    }
                }
        })


    }

    fun CheckPermission() {
        // canWrite reports the special write-settings right, which is granted only from this
        // system screen and not through a runtime permission request.
        if (!Settings.System.canWrite(this)) {
            val uri: Uri = Uri.parse(
                "package:" + packageName
            )
            val intent =
                Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri)
            startActivity(intent)
        }
    }

}
