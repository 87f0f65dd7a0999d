/*
 * Two buttons each load a fixed SVG file from external storage and show its markup in one WebView.
 * read_user copies the whole file into memory and returns a fresh in-memory stream, so the file is
 * closed before getTextFromStream drains that stream into a String. If the file cannot be opened
 * or read, the click handler shows the exception message as a toast and stops. The companion
 * starter launches the screen from the application object.
 */
package com.example.test.ui.svg

import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.widget.Button
import android.widget.Toast
import app.SpeechApp
import com.example.pune.base.BaseActivity
import com.example.test.R
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.InputStream

class SvgActivity : BaseActivity() {
    companion object{
        /**
         * Starting from the application object rather than an activity requires
         * FLAG_ACTIVITY_NEW_TASK; without it startActivity throws outside an activity context.
         */
        fun startSvgActivity(){
            val intent = Intent(SpeechApp.mSpeechApp, SvgActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_svg)

        var upImage:Button = findViewById(R.id.upImage)
        upImage.setOnClickListener{
            // The labeled return leaves only this click handler, so the WebView keeps whatever it
            // showed before.
            val intput = try {
                read_user("/sdcard/svg/01.svg")
            } catch (e: Exception) {
                Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val info = getTextFromStream(intput).toString()
            // The SVG markup is handed over as an HTML document, which the WebView renders as an
            // inline svg element.
            findViewById<WebView>(R.id.mWebView).loadData(info, "text/html", "UTF-8")
        }
        var outImage:Button = findViewById(R.id.outImage)
        outImage.setOnClickListener{
            val intput = try {
                read_user("/sdcard/svg/02.svg")
            } catch (e: Exception) {
                Toast.makeText(this, e.message, Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            val info = getTextFromStream(intput).toString()
            findViewById<WebView>(R.id.mWebView).loadData(info, "text/html", "UTF-8")
        }
    }

    /**
     * Reads the file in 1024-byte chunks into memory and wraps the copy in a ByteArrayInputStream,
     * so callers can read it after the file stream is closed; a missing path throws from
     * FileInputStream.
     */
    @Throws(Exception::class)
    fun read_user(filename: String?): InputStream {
        val file = File(filename)
        val inStream: InputStream = FileInputStream(file)
        val buffer = ByteArray(1024)
        var len: Int
        val outStream = ByteArrayOutputStream()
        // read returns -1 at end of file and also stores each count in len, so only the filled
        // part of buffer is written; a 2500-byte file gives chunks of 1024, 1024 and 452.
        while (inStream.read(buffer).also { len = it } != -1) {
            outStream.write(buffer, 0, len)
        }
        val data = outStream.toByteArray()
        val inputt: InputStream = ByteArrayInputStream(data)
        outStream.close()
        inStream.close()
        return inputt
    }

    /**
     * Decodes with the platform default charset through String(ByteArray); on a read exception it
     * prints the stack trace and returns null.
     */
    fun getTextFromStream(inputStream: InputStream): String? {
        val buffer = ByteArray(1024)
        val bos = ByteArrayOutputStream()
        try {
            var len: Int
            while (inputStream.read(buffer).also { len = it } != -1) {
                bos.write(buffer, 0, len)
            }
            val result = String(bos.toByteArray())
            bos.close()
            return result
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Keeps absolute paths whose text contains .svg or .SVG anywhere, not only at the end;
     * listFiles gives null for a non-directory, and orEmpty turns that into an empty list.
     */
    fun getFileList():ArrayList<String> {
        val mArrayList:ArrayList<String> = ArrayList<String>()
        val file = File("")
        for (files in file.listFiles().orEmpty()) {
            if(files.absoluteFile.toString().contains(".svg") || files.absoluteFile.toString().contains(".SVG")) {
                mArrayList.add(files.getAbsolutePath())
            }
        }
        return mArrayList
    }
}
