/*
 * Loads the CPU on demand: each press of the start button launches 50 more threads that spin in
 * nested logging loops until the screen is destroyed. Started threads are kept in a list, and
 * onDestroy interrupts each one, which sets its volatile flag so the innermost loop returns. The
 * seek bar only mirrors its final position as a percentage label and does not change how many
 * threads run.
 */
package com.example.test.ui.cpuTest

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import app.SpeechApp
import com.example.pune.base.BaseActivity
import com.example.test.R

class CpuTestActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen from the application context, which has no calling activity, so the
         * new-task flag is needed.
         */
        fun startCpuTestActivity() {
            var intent = Intent(
                SpeechApp.mSpeechApp,
                CpuTestActivity::class.java
            )
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }


    /**
     * Holds only the most recently started thread; stopping relies on the list below instead.
     */
    internal lateinit var mRecognizeThread: RecognizeThread
    // Every thread started, so that leaving the screen can stop them all.
    private val recognizeThreads = ArrayList<RecognizeThread>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cpu_test)
        (findViewById<MyProgressBar>(R.id.CpuTestSeek)).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            // Updates the label only when the drag ends, e.g. releasing at 37 shows "37%".
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                Log.e("TAG", "seekBar==" + seekBar!!.progress)
                val vpTv = findViewById<TextView>(R.id.cpuSeelPress)
                vpTv.text = seekBar.progress.toString() + "%"

            }

        })

        // Click counter captured by the click lambda, so the label shows clicks times 50, e.g.
        // three clicks give 150.
        var indexs =0
        (findViewById<Button>(R.id.StartTest)).setOnClickListener {


                indexs++
                // Each click starts another batch of busy threads
                for (index in 0 until 50) {
                    mRecognizeThread = RecognizeThread()
                    mRecognizeThread.start()
                    recognizeThreads.add(mRecognizeThread)
                }

            val vpTv = findViewById<TextView>(R.id.vpPress)
            vpTv.text = "线程数:"+indexs*50
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        recognizeThreads.forEach { it.interrupt() }
    }

    internal inner class RecognizeThread : Thread() {
        /**
         * Volatile so the write made on the UI thread in interrupt() is seen by the worker loop
         * without locking.
         */
        @Volatile
        internal var isInterrupt = false

        override fun run() {
            while (!isInterrupt) {
                for (index in 0..10000) {
                    Log.e("TAG", "index")
                    for (index1 in 0..10000) {
                        Log.e("TAG", "index")
                        for (index2 in 0..10000) {
                            Log.e("TAG", "index")
                            for (index3 in 0..10000) {
                                // The outer loops take far too long to reach the while test.
                                if (isInterrupt) return
                                Log.e("TAG", "index")
                            }
                        }
                    }
                }
            }
        }

        /**
         * Sets the flag before the standard interrupt, because run() polls only this flag and
         * never checks the thread's interrupted status.
         */
        override fun interrupt() {
            isInterrupt = true
            super.interrupt()
        }
    }
}
