/*
 * Locks the screen through device admin and turns it back on five seconds later. onCreate asks the
 * user to activate ScreenOffAdminReceiver as a device admin. It also builds a bright wake lock
 * that wakes the device when acquired, and gets the DevicePolicyManager. The button checks that
 * the admin is active and calls lockNow. It then posts message 0x123 with a 5000 ms delay. The
 * handler acquires and releases the wake lock, and this lights the screen again.
 */
package com.example.test.ui.ScreenOff

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.PowerManager
import android.util.Log
import android.widget.Button

import app.SpeechApp

import com.example.pune.base.BaseActivity
import com.example.test.R

class ScreenOffActivity : BaseActivity() {

    companion object {
        fun startScreenOffActivity() {
            var intent = Intent(SpeechApp.mSpeechApp, ScreenOffActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }

    var mWakeLock: PowerManager.WakeLock? = null
    var pm: PowerManager? = null
    var policyManager: DevicePolicyManager? = null

    /**
     * Built with no Looper argument, so it uses the looper of the thread that creates the
     * activity. Any message it gets, whatever its what, wakes the screen.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg:Message) {
            super.handleMessage(msg)
            //申请WakeLock
            mWakeLock!!.acquire()
            //释放WakeLock
            mWakeLock!!.release()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_off)
        // 跳转到激活界面
        val componentName = ComponentName(
                this,
                ScreenOffAdminReceiver::class.java
        )
        val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName)
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "开启后就可以使用锁屏功能了...")
        // The result is not read here. Instead, the button checks isAdminActive before each lock.
        startActivityForResult(intent, 0)

        pm = getSystemService(POWER_SERVICE) as PowerManager
        // ACQUIRE_CAUSES_WAKEUP makes acquire turn the screen on, instead of only keeping a screen
        // that is already on. The lock is used only from the handler.
        mWakeLock = pm!!
                .newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP
                                or PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                        "tag"
                )
        // Used only for the log line below.
        val isScreenOn: Boolean = pm!!.isScreenOn

        Log.e(TAG, "isScreenOn==$isScreenOn")

        // 拿到策略管理器对象
        policyManager =
                getSystemService(DEVICE_POLICY_SERVICE) as DevicePolicyManager
        findViewById<Button>(R.id.WekWorkUp).setOnClickListener {
            // lockNow only works once the admin requested above has been granted: until then the
            // request is shown again.
            if (!policyManager!!.isAdminActive(componentName)) {
                startActivityForResult(intent, 0)
                return@setOnClickListener
            }
            policyManager!!.lockNow() // 直接锁屏
            // 申请点亮屏幕 ，这里很意思，在5s之后 在申请WakeLock未释放的时间内点亮屏幕
            handler.removeMessages(0x123)
            handler.sendEmptyMessageDelayed(0x123, 5000)
        }
    }


}
