package com.example.test.ui.camera

import android.graphics.Bitmap
import android.hardware.Camera
import android.view.WindowManager
import android.widget.ImageView
import kotlin.math.abs

/**
 * Opens the front or back camera (android.hardware.Camera) onto a CameraPreview and hands each
 * preview frame to the listener.
 */
class CameraManager {
    fun interface CameraListener {
        fun onPreviewFrame(data: ByteArray)
    }

    private var camera: Camera? = null
    private var preview: CameraPreview? = null
    private var listener: CameraListener? = null
    private var lastFrame: ByteArray? = null

    fun setPreviewDisplay(preview: CameraPreview?) {
        this.preview = preview
    }

    fun setListener(listener: CameraListener) {
        this.listener = listener
    }

    /**
     * Releases any open camera, then opens the front (isFront) or back one with the preview size
     * closest to width x height as the preview is turned, and starts the preview.
     */
    fun open(windowManager: WindowManager, isFront: Boolean, width: Int, height: Int) {
        release()
        val facing =
            if (isFront) Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        val info = Camera.CameraInfo()
        val id = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == facing
        } ?: return
        val opened = Camera.open(id)
        val rotation = (SettingVar.cameraPreviewRotation - windowManager.defaultDisplay.rotation * 90 + 360) % 360
        // A quarter turn swaps the sides of the screen that the preview must fill.
        val previewWidth = if (rotation % 180 == 0) width else height
        val previewHeight = if (rotation % 180 == 0) height else width
        val parameters = opened.parameters
        parameters.supportedPreviewSizes
            ?.minByOrNull { abs(it.width - previewWidth) + abs(it.height - previewHeight) }
            ?.let { parameters.setPreviewSize(it.width, it.height) }
        opened.parameters = parameters
        SettingVar.mWidth = parameters.previewSize.width
        SettingVar.mHeight = parameters.previewSize.height
        opened.setDisplayOrientation(rotation)
        opened.setPreviewCallback { data, _ ->
            lastFrame = data
            listener?.onPreviewFrame(data)
        }
        camera = opened
        preview?.camera = opened
        opened.startPreview()
    }

    /**
     * Shows the latest preview frame's brightness (the Y plane of NV21) as a picture.
     */
    fun startCamera(imageView: ImageView) {
        val frame = lastFrame ?: return
        val width = SettingVar.mWidth
        val height = SettingVar.mHeight
        if (frame.size < width * height) return
        val pixels = IntArray(width * height) {
            val y = frame[it].toInt() and 0xff
            (0xff shl 24) or (y shl 16) or (y shl 8) or y
        }
        imageView.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888))
    }

    fun release() {
        camera?.let {
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
        preview?.camera = null
    }
}
