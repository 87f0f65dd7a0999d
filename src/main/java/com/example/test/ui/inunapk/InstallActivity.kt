/*
 * Installs or uninstalls APKs: two buttons read a path or package name from text fields and hand
 * it to the system installer or uninstaller through intents. A third button sends pm install
 * commands through a root shell for fixed paths on /sdcard. installApkByPath chooses a
 * FileProvider content URI on Android N and above and a plain file URI below. install runs the
 * same pm command itself through su and judges success by scanning the shell's error output.
 */
package com.example.test.ui.inunapk

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.FileProvider
import app.SpeechApp
import com.example.pune.base.BaseActivity
import com.example.test.R
import com.example.test.utils.CommandUtil
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader

class InstallActivity : BaseActivity() {

    companion object {
        fun startInstallActivity() {
            var intent = Intent(SpeechApp.mSpeechApp, InstallActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_install)
        (findViewById<Button>(R.id.InstallApk)).setOnClickListener {
            // Trims the input so stray spaces around the typed path do not reach File().
            val installPath = findViewById<EditText>(R.id.installApk)
            installApkByPath(installPath.text.toString().trim())
        }

        (findViewById<Button>(R.id.UninstallApk)).setOnClickListener {
            val unInstallPath = findViewById<EditText>(R.id.uninstallApk)
            uninstall(unInstallPath.text.toString().trim())
        }


        (findViewById<Button>(R.id.suInstallApk)).setOnClickListener {

            // Issues six root install commands in order, b.apk three times and then a.apk three
            // times; the empty lambdas do nothing with whatever CommandUtil passes back.
            CommandUtil.execRootCmdSilent("pm install -r /sdcard/b.apk\n",{

            })

            CommandUtil.execRootCmdSilent("pm install -r /sdcard/b.apk\n",{

            })


            CommandUtil.execRootCmdSilent("pm install -r /sdcard/b.apk\n",{

            })
            CommandUtil.execRootCmdSilent("pm install -r /sdcard/a.apk\n",{

            })

            CommandUtil.execRootCmdSilent("pm install -r /sdcard/a.apk\n",{

            })

            CommandUtil.execRootCmdSilent("pm install -r /sdcard/a.apk\n",{

            })
        }
    }

    fun installApkByPath(path: String?) {
        try {
            val intent = Intent()
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.action = Intent.ACTION_VIEW
            val file1 = File(path)
            val uri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(
                    this,
                    packageName + ".FileProvider",
                    file1
                )
                // Grants the installer access to the content URI; without the read grant it cannot
                // open the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } else {
                uri = Uri.fromFile(file1)
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            startActivity(intent)
        } catch (e: Exception) {
            Log.e("TAG", "安装失败:" + e.message)
            Toast.makeText(this, "安装失败:" + e.message, Toast.LENGTH_LONG).show()
        }
    }

    fun uninstall(pack: String) {
        try {
            // Builds a package: URI, e.g. "com.example.app" becomes package:com.example.app, for
            // which ACTION_DELETE shows the uninstall prompt.
            val packageUri = Uri.parse("package:" + pack)
            val i = Intent(Intent.ACTION_DELETE, packageUri)
            startActivity(i)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true only if the shell runs and its error output lacks the word Failure; any
     * exception leaves the result false.
     */
    fun install(apkPath: String): Boolean {
        var result = false
        var os: DataOutputStream? = null
        var bf: BufferedReader? = null
        try {
            val process = Runtime.getRuntime().exec("su")
            os = DataOutputStream(process.outputStream)
            // Quote the path so the root shell treats it as a single argument
            val quotedPath = "'" + apkPath.replace("'", "'\\''") + "'"
            // E.g. a path containing it's becomes 'it'\''s', closing the quote, adding an escaped
            // quote and reopening.
            os.write(("pm install -r " + quotedPath + "\n").toByteArray(charset("utf-8")))
            os.flush()
            // exit ends the su shell so waitFor() can return; without it the shell would keep
            // waiting for input.
            os.writeBytes("exit\n")
            os.flush()
            process.waitFor()
            var msg = ""
            var msg1: String?
            bf = BufferedReader(InputStreamReader(process.errorStream))
            // Joins error lines with no separator, since only whether Failure appears matters.
            while (bf.readLine().also { msg1 = it } != null) {
                msg += msg1
            }

            Log.d("TAG", "install msg is $msg")
            if (!msg.contains("Failure")) {
                result = true
            }
        } catch (e: Exception) {
            Log.e("TAG", e.message, e)
        } finally {
            // Closes both streams, and an IOException here is only logged, so it cannot change the
            // returned result.
            try {
                if (os != null) {
                    os.close()
                }
                if (bf != null) {
                    bf.close()
                }
            } catch (e: IOException) {
                Log.e("TAG", e.message, e)
            }

        }
        return result
    }
}
