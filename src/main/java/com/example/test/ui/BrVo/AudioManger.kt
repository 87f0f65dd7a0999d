/*
 * Reads and writes the device's screen brightness and music-stream volume through one lazily
 * created shared instance. Both the settings and the audio service are reached through
 * SpeechApp.mSpeechApp, so getInstance must come after the application's onCreate has set it.
 */
package com.example.test.ui.BrVo

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.provider.Settings
import app.SpeechApp

/**
 * Screen brightness (Settings.System) and music volume (STREAM_MUSIC) of the device.
 */
class AudioManger private constructor() {
    companion object {
        private var mAudioManger: AudioManger? = null
        fun getInstance(): AudioManger? {
            // Created on the first call; every later call returns the same instance.
            if (mAudioManger == null) {
                mAudioManger = AudioManger()
            }
            return mAudioManger
        }
    }

    private val audioManager =
        SpeechApp.mSpeechApp.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Reads 0 when the setting is absent.
     */
    val systemBrightness: Int
        get() = Settings.System.getInt(
            SpeechApp.mSpeechApp.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 0
        )

    /**
     * Writes the system brightness when the app may write settings, else runs onNoAccess.
     */
    fun setScreenBrightness(value: Int, activity: Activity, onNoAccess: () -> Unit) {
        // Without write-settings access nothing is written; the caller's onNoAccess runs instead.
        if (Settings.System.canWrite(activity)) {
            Settings.System.putInt(
                SpeechApp.mSpeechApp.contentResolver, Settings.System.SCREEN_BRIGHTNESS, value
            )
        } else {
            onNoAccess()
        }
    }

    fun getmusicMaxVolume(): Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)

    fun getmusicVolume(): Int = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

    fun SetMusicVolume(volume: Int) {
        // Flags 0 changes the volume without showing the system volume panel or playing a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
    }
}
