/*
 * Runs the logcat command with time stamps and copies each line it prints into a new file named
 * after the start time. A separate thread does the copying, so the service's main thread does not
 * wait on the stream. Destroying the process ends the stream, which closes the writer and lets
 * that thread finish.
 */
package com.example.test.ui.logcat

import android.app.Service
import android.content.Intent
import android.os.Environment
import android.os.IBinder
import android.util.Log
import com.example.test.utils.FileUtils
import java.io.File
import java.io.FileWriter
import java.io.IOException

/**
 * Captures the device log into a file of the LogcatLog folder on external storage. Only the first
 * start captures; stopping the service ends the capture.
 */
class LogcatService : Service() {
    private var process: Process? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // process doubles as the running flag; a failed exec leaves it null, so a later start
        // tries again.
        if (process == null) {
            val dir = File(Environment.getExternalStorageDirectory(), "LogcatLog")
            dir.mkdirs()
            // Runs before the new file is created, so it cannot touch this capture's own file.
            FileUtils.deleteAllFiles(dir)
            val file = File(dir, "logcat_" + System.currentTimeMillis() + ".log")
            try {
                val logcat = Runtime.getRuntime().exec(arrayOf("logcat", "-v", "time"))
                process = logcat
                Thread {
                    try {
                        FileWriter(file).use { writer ->
                            logcat.inputStream.bufferedReader().forEachLine {
                                writer.write(it + "\n")
                                // Flushing after each line keeps the file current even if the
                                // process is killed mid-capture.
                                writer.flush()
                            }
                        }
                    } catch (e: IOException) {
                        Log.e("LogcatService", "log capture ended: " + e.message)
                    }
                }.start()
            } catch (e: IOException) {
                Log.e("LogcatService", "logcat failed: " + e.message)
            }
        }
        // START_STICKY lets the system recreate the service after it is killed; the new instance
        // starts with a null process and begins a fresh capture.
        return START_STICKY
    }

    override fun onDestroy() {
        process?.destroy()
        process = null
        super.onDestroy()
    }
}
