/*
 * Shows a camera preview: onCreate inflates the layout and runs into(), which wires a
 * CameraManager to the preview view and to two buttons. onResume opens the camera and onPause
 * releases it, so the camera is held only while the activity is in the foreground. The switch
 * button flips code and reopens the camera on the other side, always with the display size read
 * once in into(). manager is only assigned in into(), so every manager!! call relies on onCreate
 * having run before onResume, onPause or a click. startCameraActivity launches the screen from the
 * application object.
 */
package com.bravira.test.camera

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.widget.ImageView

import app.SpeechApp

import com.example.pune.base.BaseActivity
import com.example.test.R
import com.example.test.ui.camera.CameraManager
import com.example.test.ui.camera.CameraPreview
import com.example.test.ui.camera.SettingVar

class CameraActivity : BaseActivity() {
    private var manager: CameraManager? = null
    // The side that the switch last chose: true for the front camera.
    private var code: Boolean = false
    val displayMetrics = DisplayMetrics()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera)
        into()
    }

    private fun into() {
        // Fills displayMetrics before SettingVar and every later open read its width and height.
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        SettingVar.mHeight = displayMetrics.heightPixels
        SettingVar.mWidth = displayMetrics.widthPixels
        manager = CameraManager()
        manager!!.setPreviewDisplay(findViewById<CameraPreview>(R.id.preview))
        // The listener's body is empty, so CameraListener callbacks trigger nothing here.
        manager!!.setListener(CameraManager.CameraListener { })
        findViewById<ImageView>(R.id.switch_camera).setOnClickListener({
            // The flipped value stays in code, so the next onResume reopens the same side that was
            // last chosen.
            code = !(code)
            InitializationOnreSume(code)
        })
        findViewById<ImageView>(R.id.backWe).setOnClickListener({
            manager!!.startCamera(findViewById<ImageView>(R.id.backWe))
        })
    }


    /**
     * Opens the camera with the current display size.
     */
    private fun InitializationOnreSume(isF: Boolean) {
        manager!!.open(
            getWindowManager(),
            isF,
            displayMetrics.widthPixels,
            displayMetrics.heightPixels
        )
    }

    override fun onResume() {
        super.onResume()
        // Opens the camera on the first start and again after each pause released it.
        InitializationOnreSume(code)
    }

    override fun onPause() {
        super.onPause()
        // Releasing here frees the camera, so that the open in onResume can take it again.
        manager!!.release()
    }

    companion object {
        fun startCameraActivity() {
            val intent = Intent(SpeechApp.mSpeechApp, CameraActivity::class.java)
            // The context is the application, not an activity. Starting an activity from a
            // non-activity context without this flag throws.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }

}
