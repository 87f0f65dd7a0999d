/*
 * Shows a live camera preview in an AutoFitTextureView and lets the user switch between the front
 * and back cameras. CameraHelper does the camera work. The activity gives it the texture view and
 * opens the camera type held in mNowCameraType. onResume starts the helper's background thread,
 * and onPause closes the camera and stops that thread. The camera opens either when the texture's
 * surface becomes available or, if the surface already exists, straight away in onResume. Each
 * frame passed to the ImageAvailable callback is logged as its byte contents.
 */
package com.example.test.ui.camera2

import android.content.Intent
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.util.Log
import android.view.TextureView
import android.view.View
import android.widget.ImageView

import app.SpeechApp

import com.example.pune.base.BaseActivity
import com.example.test.R
import com.example.test.ui.camera2.view.AutoFitTextureView

import java.util.Arrays

class Camera2Activity : BaseActivity() {
    /**
     * Starts as FRONT and is updated on each switch, so reopening after a resume uses the camera
     * chosen last.
     */
    private var mNowCameraType = ICamera2.CameraType.FRONT

    //相机辅助类
    private var cameraHelper: CameraHelper? = null

    //用于拦截相机权限的
    private var isNoPremissionPause = false

    companion object {
        fun startCamera2Activity() {
            var intent = Intent(SpeechApp.mSpeechApp, Camera2Activity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_camera2)
        initview()
    }

    private fun initview() {
        initCameraMode()
        findViewById<ImageView>(R.id.video_switch_camera).setOnClickListener(View.OnClickListener {
            // Toggles between the two cameras. From FRONT, it calls switchCamera(BACK) and the
            // field becomes BACK. The next tap switches back to FRONT.
            mNowCameraType = if (mNowCameraType === ICamera2.CameraType.FRONT) {
                cameraHelper!!.switchCamera(ICamera2.CameraType.BACK)
                ICamera2.CameraType.BACK
            } else {
                cameraHelper!!.switchCamera(ICamera2.CameraType.FRONT)
                ICamera2.CameraType.FRONT
            }
        })
    }

    private fun initCameraMode() {
        initCamera(mNowCameraType)
        /**
         * 获取视频数据
         */
        cameraHelper = CameraHelper(this)
        // Logs the whole byte array for every frame it receives.
        cameraHelper!!.setImageAvailable(object : ICamera2.ImageAvailable() {
            override fun onImageAvailable(outDatas: ByteArray?) {
                Log.e(TAG, "outDatas===" + Arrays.toString(outDatas))
                runOnUiThread {}
            }
        })
    }

    /**
     * Passes the texture view to the helper before opening the camera, and does nothing while
     * there is no helper.
     */
    private fun initCamera(cameraType: ICamera2.CameraType) {
        if (cameraHelper == null) {
            return
        }
        //初始化参数
        cameraHelper!!.setTextureView(findViewById<AutoFitTextureView>(R.id.video_texture))
        //打开视频流
        cameraHelper!!.openCamera(cameraType)
    }

    override fun onResume() {
        super.onResume()
        //相机处理的子线程
        if (cameraHelper != null) {
            // The helper's thread is started before either path below calls initCamera.
            cameraHelper!!.startBackgroundThread()
        }
        findViewById<AutoFitTextureView>(R.id.video_texture).setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                    surfaceTexture: SurfaceTexture,
                    width: Int,
                    height: Int
            ) {
                initCamera(mNowCameraType)
            }

            override fun onSurfaceTextureSizeChanged(
                    surfaceTexture: SurfaceTexture,
                    width: Int,
                    height: Int
            ) {
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                // Returning true lets the TextureView release the SurfaceTexture itself once it is
                // destroyed.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {}
        })
        // After a pause the surface may still be there, and then the callback above does not run.
        if (findViewById<AutoFitTextureView>(R.id.video_texture).isAvailable) {
            initCamera(mNowCameraType)
        }
    }

    override fun onPause() {
        super.onPause()
        // A pause flagged this way clears the flag and leaves the camera open for this one pause.
        if (isNoPremissionPause) {
            isNoPremissionPause = false
            return
        }
        //关闭视频流
        cameraHelper!!.closeCamera()
        cameraHelper!!.stopBackgroundThread()
    }
}
