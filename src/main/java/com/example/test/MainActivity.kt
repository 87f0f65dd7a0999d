/*
 * Serves as the launcher screen for a set of device test screens. onCreate requests permissions
 * through Authority, then wires each button to the companion starter of another activity. Most
 * buttons are gated on jurisdiction, a flag that only the permission callback sets, so they show a
 * prompt toast until a grant arrives. The logcat and permission-check buttons run regardless.
 * After wiring, onCreate logs the device serial and writes a short text file under
 * /sdcard/LQR_AUDIO.
 */
package com.example.test

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.widget.Button
import android.widget.Toast
import com.bravira.test.camera.CameraActivity
import com.example.pune.base.BaseActivity
import com.example.test.ui.AuthorityJudgment.AuthorityJudgmentActivity
import com.example.test.ui.BrVo.BrVoActivity
import com.example.test.ui.Scanninggun.ScanningGunActivity
import com.example.test.ui.ScreenOff.ScreenOffActivity
import com.example.test.ui.camera2.Camera2Activity
import com.example.test.ui.cpuTest.CpuTestActivity
import com.example.test.ui.image.ImageActivity
import com.example.test.ui.inunapk.InstallActivity
import com.example.test.ui.logcat.LogcatService
import com.example.test.ui.node.NodeActivity
import com.example.test.ui.serial.SerialActivity
import com.example.test.ui.svg.SvgActivity
import com.example.test.ui.videoview.VideoViewActivity
import com.example.test.ui.AuthorityJudgment.permission.OnPermission
import com.example.test.ui.AuthorityJudgment.permission.XXPermissions
import java.io.File
import java.io.FileWriter
import java.nio.charset.Charset

class MainActivity : BaseActivity() {
    var codes = 0
    /**
     * Gate for the test buttons. It starts false and is set true only in Authority's hasPermission
     * callback and is never reset, so a later denial does not re-lock the buttons.
     */
    var jurisdiction = false
    var logcatServiceIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The result comes back through a callback, so jurisdiction stays false until
        // hasPermission runs.
        Authority()

        // Lets the user ask again after a denial.
        findViewById<Button>(R.id.AuthorityApplication).setOnClickListener {
            Authority()
        }
        // Every gated button below follows this pattern: launch through the target's companion
        // starter when jurisdiction is true, otherwise show ToastLoad's prompt.
        findViewById<Button>(R.id.NFTest).setOnClickListener {
            if (jurisdiction){
                NodeActivity.startNodeActivity()
            }else{
                ToastLoad()
            }
        }
        findViewById<Button>(R.id.CaTest).setOnClickListener {
            if (jurisdiction){
                CameraActivity.startCameraActivity()
            }else{
                ToastLoad()
            }
        }

        findViewById<Button>(R.id.CaTest2).setOnClickListener {
            if (jurisdiction){
                Camera2Activity.startCamera2Activity()
            }else{
                ToastLoad()
            }
        }
        findViewById<Button>(R.id.VBTest).setOnClickListener {
            if (jurisdiction){
                BrVoActivity.startBrVoActivity()
            }else{
                ToastLoad()
            }
        }
        findViewById<Button>(R.id.InUnApkTest).setOnClickListener {
            if (jurisdiction){
                InstallActivity.startInstallActivity()
            }else{
                ToastLoad()
            }
        }

        findViewById<Button>(R.id.SvgTest).setOnClickListener {
            if (jurisdiction){
                SvgActivity.startSvgActivity()
            }else{
                ToastLoad()
            }
        }
        findViewById<Button>(R.id.ScanningTest).setOnClickListener {
            if (jurisdiction){
                ScanningGunActivity.startScanningGunActivity()
            }else{
                ToastLoad()
            }
        }

        findViewById<Button>(R.id.ImageTest).setOnClickListener {
            if (jurisdiction){
                ImageActivity.startImageActivity()
            }else{
                ToastLoad()
            }
        }
        findViewById<Button>(R.id.SerialTest).setOnClickListener {
            if (jurisdiction){
                SerialActivity.startSerialActivity()
            }else{
                ToastLoad()
            }
        }
        findViewById<Button>(R.id.CpuTest).setOnClickListener {
            if (jurisdiction){
                CpuTestActivity.startCpuTestActivity()
            }else{
                ToastLoad()
            }
        }
        findViewById<Button>(R.id.VideoTest).setOnClickListener {
            if (jurisdiction){
                VideoViewActivity.startVideoViewActivity()
            }else{
                ToastLoad()
            }
        }

        findViewById<Button>(R.id.logcatbutton).setOnClickListener {
            // Each tap builds a new Intent and stores it, replacing the previous one. This button
            // is not gated on jurisdiction.
            logcatServiceIntent= Intent(this,  LogcatService::class.java)
            startService(logcatServiceIntent)
        }
        findViewById<Button>(R.id.AjudgmentButton).setOnClickListener {
            AuthorityJudgmentActivity.startAuthorityJudgmentActivity()
        }
        findViewById<Button>(R.id.ScreenButton).setOnClickListener {
            if (jurisdiction){
                ScreenOffActivity.startScreenOffActivity()
            }else{
                ToastLoad()
            }
        }


        Log.e("TAG","SERIAL=="+Build.SERIAL)


        // Absolute path on shared storage. Any failure to open or write the file is caught below.
        var path = "/sdcard/LQR_AUDIO/" //文件路径
        Log.e("------path", "$path====${path + "test.mp3"}")
        val file = File(path)
        // mkdirs also creates missing parent folders. Its result is not checked, so a failed
        // creation only surfaces as an exception from FileWriter.
        if (!file.exists()) {
            file.mkdirs()
        }
        try {
            //不存在时则创建
            val fw = FileWriter(path + "test.mp3")
            val cs: CharArray = "学而时习之，温故而知新".toCharArray()
            fw.write(cs)
            fw.close()
            Toast.makeText(this, "文件写入成功===", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
    /**
     * Kotlin's toByteArray defaults to UTF-8, matching bytes2String, so
     * bytes2String(string2Bytes(s)) returns s.
     */
    fun string2Bytes(s: String):ByteArray{
       return s.toByteArray()
    }
    /**
     * A null array throws NullPointerException at b!!. Malformed UTF-8 bytes are decoded to
     * replacement characters instead of throwing.
     */
    @Throws(Exception::class)
    fun bytes2String(b: ByteArray?):String{
        return String(b!!, charset=Charset.forName("UTF-8"))
    }

    /**
     * Shared fallback for every gated button while jurisdiction is false. It changes no state.
     */
    private fun ToastLoad() {
        Toast.makeText(this,"请申请权限!",Toast.LENGTH_SHORT).show()
    }



    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {


        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()

    }

    /**
     * No permission list is passed here. hasPermission unlocks the buttons, while noPermission
     * only logs the denied count and the quick flag and leaves jurisdiction unchanged.
     */
    private fun Authority() {
        XXPermissions.with(this)
            .request(object : OnPermission {
                override fun hasPermission(
                    granted: MutableList<String>,
                    isAll: Boolean
                ) {
                    Log.e("TAG", "hasPermission=" + granted.size + "       " + isAll)
                    // Set even when isAll is false, so a partial grant unlocks every gated button.
                    jurisdiction = true
                }

                override fun noPermission(
                    denied: MutableList<String>,
                    quick: Boolean
                ) {
                    Log.e("TAG", "noPermission=" + denied.size + "       " + quick)
                }

            })
    }
}
