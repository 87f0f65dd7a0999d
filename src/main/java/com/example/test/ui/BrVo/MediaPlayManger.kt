/*
 * Provides one shared MediaPlayManger through which screens start built-in sounds. Each method
 * passes its path and optional callback straight to the matching MusicManger function. The
 * instance is created when the companion is first used, and getMediaPlayManger rebuilds it only if
 * the field has been set to null.
 */
package com.example.test.ui.BrVo

import android.os.Handler
import android.util.Log
import java.io.IOException

/**
 * 测量内容的类
 */
class MediaPlayManger {



    companion object {
        var TAG = "MediaPlayManger"
        var mMediaPlayManger: MediaPlayManger? = MediaPlayManger()
        fun getMediaPlayManger(): MediaPlayManger {
            if (mMediaPlayManger == null) {
                mMediaPlayManger = MediaPlayManger()
            }
            return mMediaPlayManger as MediaPlayManger
        }
    }
    /**
     * Handler() binds to the Looper of the thread that builds the instance, so construction must
     * happen on a thread that has one.
     */
    internal var handler: Handler =  Handler()

    /**
     * 需要播放一些内置的语音的时候用
     */
    fun NoisePlay(path: String) {
        Log.e("TAG", "path===$path")
        MusicManger.PlayMusic(path)
    }

    /**
     * A call with only a path resolves to the one-parameter NoisePlay above rather than this
     * overload's default, so it goes to PlayMusic instead.
     */
    fun NoisePlay(
        path: String,
        onFalse: (() -> Unit)? = null
    ) {
        MusicManger.NoisePlay(path, onFalse)
    }

    @Throws(IOException::class)
    fun NoisePlays(
        path: String,
        onFalse: (() -> Unit)? = null
    ) {
        MusicManger.NoisePlays(path, onFalse)
    }

    @Throws(IOException::class)
    fun Start_checking_your_temperature(
        path: String,
        onFalse: (() -> Unit)? = null
    ) {
        MusicManger.Start_checking_your_temperature(path, onFalse)
    }
}
