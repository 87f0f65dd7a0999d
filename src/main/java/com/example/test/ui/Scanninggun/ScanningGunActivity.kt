/*
 * Shows text from a scanner on screen and makes sure the DetectionService accessibility service is
 * switched on. onCreate registers the activity with ViewEventNotifier and checks the secure
 * settings for the service. If the service is not listed as enabled, it opens the system
 * accessibility settings. Events whose type is ViewConstant.scanResult then have their string
 * written into the ScanningGunText view, until onDestroy removes the listener.
 */
package com.example.test.ui.Scanninggun

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.widget.TextView

import app.SpeechApp

import com.bravira.mThermometry.control.ViewConstant
import com.bravira.privinor.control.ViewEventNotifier
import com.bravira.privinor.control.ViewEventObject
import com.example.pune.base.BaseActivity
import com.example.test.R

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ScanningGunActivity : BaseActivity() {
    companion object {
        /**
         * The start comes from the application object, not from an activity, so
         * FLAG_ACTIVITY_NEW_TASK is set on the intent.
         */
        fun startScanningGunActivity() {
            var intent = Intent(SpeechApp.mSpeechApp, ScanningGunActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scanning_gun)
        // Paired with removeEventListener in onDestroy, so the activity stays registered only
        // while it exists.
        ViewEventNotifier.addEventListener(this)
        val code =
            isAccessibilitySettingsOn(this, DetectionService::class.java)
        Log.e("TAG", "code=======$code")
        // The check runs only in onCreate, so coming back from the settings screen does not check
        // the service again.
        if (!code) {
            val intent = Intent()
            intent.action = Settings.ACTION_ACCESSIBILITY_SETTINGS
            startActivity(intent)
        }
    }

    /**
     * The MAIN thread mode has events delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun ScanningGunEvent(event: ViewEventObject) {
        // Only the scanResult event carries scanner text. All other events are ignored.
        if (event.event == ViewConstant.scanResult) {
            runOnUiThread {
                // The view is looked up again for each scan result, and the new text replaces the
                // old text.
                var ScanningGunText = findViewById<TextView>(R.id.ScanningGunText)
                ScanningGunText.text = event.string
            }
        }
    }

    //判断指定的无障碍服务是否已开启
    fun isAccessibilitySettingsOn(
        mContext: Context,
        clazz: Class<out AccessibilityService?>
    ): Boolean {
        // Starts at 0, so a missing ACCESSIBILITY_ENABLED setting counts as switched off.
        var accessibilityEnabled = 0
        // Builds the entry to look for as package plus "/" plus the class's canonical name. For
        // example, package "p.q" and class "p.q.S" give "p.q/p.q.S".
        val service = mContext.packageName + "/" + clazz.canonicalName
        try {
            accessibilityEnabled = Settings.Secure.getInt(
                mContext.applicationContext.contentResolver,
                Settings.Secure.ACCESSIBILITY_ENABLED
            )
        } catch (e: Settings.SettingNotFoundException) {
            e.printStackTrace()
        }
        val mStringColonSplitter: TextUtils.SimpleStringSplitter = TextUtils.SimpleStringSplitter(':')
        // The list of services is read only when the global accessibility switch is 1.
        if (accessibilityEnabled == 1) {
            val settingValue: String? = Settings.Secure.getString(
                mContext.applicationContext.contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )
            if (settingValue != null) {
                // ENABLED_ACCESSIBILITY_SERVICES holds entries separated by ':', and each entry is
                // compared on its own.
                mStringColonSplitter.setString(settingValue)
                while (mStringColonSplitter.hasNext()) {
                    val accessibilityService: String = mStringColonSplitter.next()
                    // The match ignores case, and the first matching entry ends the search.
                    if (accessibilityService.equals(service, ignoreCase = true)) {
                        return true
                    }
                }
            }
        }
        // Reached when accessibility is off, when the list is null, or when no entry matches.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        ViewEventNotifier.removeEventListener(this)
    }
}
