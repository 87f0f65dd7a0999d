/*
 * Plays one audio clip at a time through a single MediaPlayer kept in the companion object, so
 * every caller shares the same player. Each play method first releases the current player with
 * destoryMediaPlayer, builds a new one with initPlayer, sets its data source from an asset
 * descriptor or a path string, and prepares it asynchronously. Playback then starts in the
 * prepared callback. The pause, resume, toggle and stop methods act only on whichever player is
 * current, and do nothing when there is none. The optional onFalse callback tells callers when a
 * clip has ended or failed.
 */
package com.example.test.ui.BrVo

import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import app.SpeechApp
import java.io.IOException

class MusicManger {
    private val TAG = "MusicMenger"

    companion object {


        /**
         * Null before the first play and after destoryMediaPlayer, which is why every method
         * checks it before use.
         */
        private var mediaPlayer: MediaPlayer? = null


        /**
         * 播放音乐暂停播放
         */
        @Throws(IOException::class)
        fun stopPlay() {
            if (mediaPlayer == null) {
                return
            }
            // Toggles the state: it pauses when playing and starts otherwise, so two calls in a
            // row return the player to its first state.
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
            } else {
                mediaPlayer!!.start()
            }
        }
        @Throws(IOException::class)
        fun PausePlay(){
            if (mediaPlayer == null) {
                return
            }
            // Only pauses; a player that is already paused is left unchanged.
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.pause()
            }else{

            }
        }

        //恢复播放音乐
        @Throws(IOException::class)
        fun PlayMusic(){
            if (mediaPlayer == null) {
                return
            }
            // Only starts a player that is not playing, so a repeated call while music runs has no
            // effect.
            if (mediaPlayer!!.isPlaying) {

            }else{
                mediaPlayer!!.start()
            }
        }

        /**
         * 停止播放
         */
        fun Stop() {
            // The stopped instance is kept, but the next play method discards it through
            // destoryMediaPlayer anyway.
            if (mediaPlayer != null && mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
            }
        }


        /**
         * 播放assets 下面的音乐,音频资源文件名称
         */
        fun PlayMusic(filename: String) {
            try {
                // Assets come from the application instance held in SpeechApp.mSpeechApp.
                val assetManager: AssetManager = SpeechApp.mSpeechApp.getAssets()
                // AssetManager.openFd throws for missing files and for files stored compressed in
                // the package; both are IOExceptions and are caught below.
                val afd = assetManager.openFd(filename) //必须是assets下面的音频文件
                // use closes the descriptor once PlayMusic(afd) returns; by then setDataSource has
                // already been given the file's offset and length.
                afd.use { PlayMusic(it) }
            } catch (e: IOException) {
                // Any IOException from the play path, including one from setDataSource, is logged
                // with this same message.
                Log.e("TAG", "没有找到这个文件")
            }
        }

        /**
         * 播放音乐
         * @param afd
         */
        @Throws(IOException::class)
        fun PlayMusic(afd: AssetFileDescriptor) {
            //说明： 在播放之前, 先要释放已经播放的, 和 初始化好播放器
            destoryMediaPlayer()
            // Destroy and then init together guarantee a brand-new player, so listeners and state
            // from the previous clip never carry over.
            initPlayer()
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                // The asset's offset and length select the clip inside the packed APK file rather
                // than the whole file.
                mediaPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // Returns at once; start happens later in onPrepared, not in this method.
                mediaPlayer!!.prepareAsync()

                //设置准备监听
                mediaPlayer!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer) {
                        try {
                            // 让线程延迟50毫秒之后， 再去播放音乐
                            Thread.sleep(50)
                            // The 50 ms sleep blocks whichever thread delivers the prepared
                            // callback before playback starts.
                            mp.start() //开始播放
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                })
                //设置播放期间出现异常的监听
                mediaPlayer!!.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                        //播放异常回处理
                        Log.e("TAG", "音乐播放异常！")
                        // Returning false means MediaPlayer goes on to call onCompletion, which
                        // here only logs.
                        return false
                        //注意:
                        // 如果当前方法, 处理返回true, 表示发生的播放异常, 已经处理, 后续不会执行
                        // 如果当前方法, 处理返回false, 表示后续还会走onCompletion()方法
                    }
                })

                //设置播放完成监听
                mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    // Completion is only logged; this variant gives the caller no notification.
                    override fun onCompletion(mp: MediaPlayer) {
                        Log.e("TAG", "播放完成==========================================")
                        //播放完成回处理
                    }
                })
            }
        }

        //音乐播放
        fun NoisePlay(filename: String, onFalse: (() -> Unit)? = null) {
            try {
                val assetManager: AssetManager = SpeechApp.mSpeechApp.getAssets()
                val afd = assetManager.openFd(filename) //必须是assets下面的音频文件
                // Same flow as PlayMusic(filename), but onFalse is passed on so the caller hears
                // about completion or error.
                afd.use { Play(it, onFalse) }
            } catch (e: IOException) {
                Log.e("TAG", "没有找到这个文件")
            }
        }

        /**
         * 播放音乐
         * @param afd
         */
        @Throws(IOException::class)
        fun Play(afd: AssetFileDescriptor, onFalse: (() -> Unit)? = null) {
            //说明： 在播放之前, 先要释放已经播放的, 和 初始化好播放器
            destoryMediaPlayer()
            initPlayer()
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // The player moves to the prepared state in the background, and the listener below
                // starts it.
                mediaPlayer!!.prepareAsync()

                //设置准备监听
                mediaPlayer!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer) {
                        try {
                            // 让线程延迟50毫秒之后， 再去播放音乐
                            Thread.sleep(50)
                            mp.start() //开始播放
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                })
                //设置播放期间出现异常的监听
                mediaPlayer!!.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                        //播放异常回处理
                        Log.e("TAG", "音乐播放异常！")
                        // onFalse is shared by error and completion, so the caller cannot tell
                        // which one happened.
                        onFalse?.invoke()
                        // Returning true suppresses onCompletion, so onFalse runs once per error
                        // and not twice.
                        return true
                        //注意:
                        // 如果当前方法, 处理返回true, 表示发生的播放异常, 已经处理, 后续不会执行
                        // 如果当前方法, 处理返回false, 表示后续还会走onCompletion()方法
                    }
                })

                //设置播放完成监听
                mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer) {
                        //播放完成回处理
                        onFalse?.invoke()
                    }
                })
            }
        }

        /**
         * Same as Play, but the data source is a file path or URI string instead of an asset; an
         * IOException from setDataSource is not caught here and reaches the caller.
         */
        @Throws(IOException::class)
        fun NoisePlays(afd: String, onFalse: (() -> Unit)? = null) {
            //说明： 在播放之前, 先要释放已经播放的, 和 初始化好播放器
            destoryMediaPlayer()
            initPlayer()
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(afd);
                mediaPlayer!!.prepareAsync()

                //设置准备监听
                mediaPlayer!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer) {
                        try {
                            // 让线程延迟50毫秒之后， 再去播放音乐
                            Thread.sleep(50)
                            mp.start() //开始播放
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                })
                //设置播放期间出现异常的监听
                mediaPlayer!!.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                        //播放异常回处理
                        Log.e("TAG", "音乐播放异常！")
                        // Error and normal completion both end in onFalse, exactly once each,
                        // because onError returns true.
                        onFalse?.invoke()
                        return true
                        //注意:
                        // 如果当前方法, 处理返回true, 表示发生的播放异常, 已经处理, 后续不会执行
                        // 如果当前方法, 处理返回false, 表示后续还会走onCompletion()方法
                    }
                })

                //设置播放完成监听
                mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer) {
                        //播放完成回处理
                        onFalse?.invoke()
                    }
                })
            }
        }

        /**
         * 测温需要用
         */
        @Throws(IOException::class)
        fun Start_checking_your_temperature(path:String, onFalse: (() -> Unit)? = null){
            //说明： 在播放之前, 先要释放已经播放的, 和 初始化好播放器
            destoryMediaPlayer()
            // Same sequence as NoisePlays: release, recreate, set the path source, prepare
            // asynchronously, start on prepared, and call onFalse on error or completion.
            initPlayer()
            if (mediaPlayer != null) {
                mediaPlayer!!.reset()
                mediaPlayer!!.setDataSource(path);
                mediaPlayer!!.prepareAsync()

                //设置准备监听
                mediaPlayer!!.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                    override fun onPrepared(mp: MediaPlayer) {
                        try {
                            // 让线程延迟50毫秒之后， 再去播放音乐
                            Thread.sleep(50)
                            mp.start() //开始播放
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                })
                //设置播放期间出现异常的监听
                mediaPlayer!!.setOnErrorListener(object : MediaPlayer.OnErrorListener {
                    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                        //播放异常回处理
                        Log.e("TAG", "音乐播放异常！")
                        // Returning true below keeps onCompletion from also firing, so onFalse is
                        // not invoked twice.
                        onFalse?.invoke()
                        return true
                        //注意:
                        // 如果当前方法, 处理返回true, 表示发生的播放异常, 已经处理, 后续不会执行
                        // 如果当前方法, 处理返回false, 表示后续还会走onCompletion()方法
                    }
                })

                //设置播放完成监听
                mediaPlayer!!.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                    override fun onCompletion(mp: MediaPlayer) {
                        //播放完成回处理
                        onFalse?.invoke()
                    }
                })
            }
        }


        /**
         * 销毁播放器，释放播放器资源
         */
        fun destoryMediaPlayer() {
            // Exceptions are swallowed so that play methods always go on to initPlayer even if
            // releasing the old player fails.
            try {
                if (mediaPlayer != null) {
                    // Clearing the listeners first keeps a pending prepared or completion event
                    // from the old player from starting it or calling a stale onFalse.
                    mediaPlayer!!.setOnCompletionListener(null)
                    mediaPlayer!!.setOnPreparedListener(null)
                    mediaPlayer!!.reset()
                    // release frees the native player; the instance cannot be reused, so the field
                    // is nulled to let initPlayer create a new one.
                    mediaPlayer!!.release()
                    mediaPlayer = null
                }
            } catch (e: Exception) {
            }
        }


        fun initPlayer() {
            try {
                // A player is only created when none exists, so after destoryMediaPlayer this
                // always yields a new idle player.
                if (mediaPlayer == null) {
                    mediaPlayer = MediaPlayer()
                    //音频流类型设置为 STREAM_MUSIC
                    mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
            } catch (e: Exception) {
                // If construction fails, mediaPlayer stays null and the play methods skip their
                // setup through the null check.
                e.printStackTrace()
            }
        }
    }
}
