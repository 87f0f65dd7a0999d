/*
 * Picks the first camera that faces the asked direction and opens it. It then runs a repeating
 * preview into two outputs: the texture view's surface and a YUV image reader. From each reader
 * frame, only the first plane is copied and passed to the ImageAvailable callback.
 * startBackgroundThread should precede openCamera so that the device, session and reader callbacks
 * run on that handler thread. switchCamera closes everything before it reopens, and closeCamera
 * releases the session, then the device, then the reader.
 */
package com.example.test.ui.camera2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.view.Surface
import com.example.test.ui.camera2.view.AutoFitTextureView

/**
 * Opens a camera2 device into a texture view and an image reader whose frames go to the
 * ImageAvailable callback; the camera's callbacks run on a background thread.
 */
class CameraHelper(activity: Activity) {
    private val cameraManager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    private var textureView: AutoFitTextureView? = null
    private var imageAvailable: ICamera2.ImageAvailable? = null
    /**
     * Set on the background thread in onOpened and cleared from either thread; startPreview's
     * session callback compares against it to notice a camera that was closed or replaced
     * meanwhile.
     */
    private var cameraDevice: CameraDevice? = null
    private var captureSession: CameraCaptureSession? = null
    private var imageReader: ImageReader? = null
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null

    fun setTextureView(textureView: AutoFitTextureView) {
        this.textureView = textureView
    }

    fun setImageAvailable(imageAvailable: ICamera2.ImageAvailable) {
        this.imageAvailable = imageAvailable
    }

    fun startBackgroundThread() {
        val thread = HandlerThread("CameraBackground")
        thread.start()
        backgroundThread = thread
        backgroundHandler = Handler(thread.looper)
    }

    fun stopBackgroundThread() {
        // quitSafely lets already queued callbacks run before the looper stops, and join waits for
        // the thread to end.
        backgroundThread?.quitSafely()
        backgroundThread?.join()
        backgroundThread = null
        backgroundHandler = null
    }

    @SuppressLint("MissingPermission")
    fun openCamera(type: ICamera2.CameraType) {
        val facing = if (type == ICamera2.CameraType.FRONT) {
            CameraCharacteristics.LENS_FACING_FRONT
        } else {
            CameraCharacteristics.LENS_FACING_BACK
        }
        // Uses the first id whose lens facing matches; with none, it returns without opening
        // anything.
        val cameraId = cameraManager.cameraIdList.firstOrNull {
            cameraManager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == facing
        } ?: return
        // Before layout the view reports a size of 0, so the reader and texture buffer fall back
        // to 640x480.
        val width = textureView?.width?.takeIf { it > 0 } ?: 640
        val height = textureView?.height?.takeIf { it > 0 } ?: 480
        val reader = ImageReader.newInstance(width, height, ImageFormat.YUV_420_888, 2)
        reader.setOnImageAvailableListener({
            // acquireLatestImage drops older queued frames, so a slow listener sees only the
            // newest; null means no frame is ready yet.
            val image = it.acquireLatestImage() ?: return@setOnImageAvailableListener
            // The buffer's remaining bytes include any row padding, so a 640x480 frame yields at
            // least 307200 bytes.
            val buffer = image.planes[0].buffer
            val bytes = ByteArray(buffer.remaining())
            buffer.get(bytes)
            // Closing before the callback returns the image to the reader's queue, and the
            // listener works on the copy.
            image.close()
            imageAvailable?.onImageAvailable(bytes)
        }, backgroundHandler)
        imageReader = reader
        cameraManager.openCamera(cameraId, object : CameraDevice.StateCallback() {
            override fun onOpened(camera: CameraDevice) {
                cameraDevice = camera
                startPreview(camera, reader, width, height)
            }

            // On disconnect or error the device is closed and forgotten; the reader stays open
            // until closeCamera.
            override fun onDisconnected(camera: CameraDevice) {
                camera.close()
                cameraDevice = null
            }

            override fun onError(camera: CameraDevice, error: Int) {
                Log.e("CameraHelper", "camera $cameraId error $error")
                camera.close()
                cameraDevice = null
            }
        }, backgroundHandler)
    }

    private fun startPreview(camera: CameraDevice, reader: ImageReader, width: Int, height: Int) {
        val texture = textureView?.surfaceTexture ?: return
        // The texture's buffer takes the reader's size, so both outputs receive frames of the same
        // dimensions.
        texture.setDefaultBufferSize(width, height)
        val surface = Surface(texture)
        // A switch or a pause on the main thread may close the camera meanwhile; then these calls
        // throw, and the preview is dropped.
        try {
            val request = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)
            request.addTarget(surface)
            request.addTarget(reader.surface)
            camera.createCaptureSession(listOf(surface, reader.surface),
                object : CameraCaptureSession.StateCallback() {
                    override fun onConfigured(session: CameraCaptureSession) {
                        // A session configured for a camera that has since been closed or replaced
                        // is not kept or started.
                        if (cameraDevice != camera) return
                        captureSession = session
                        try {
                            // No capture callback is given, so frames reach the app only through
                            // the reader.
                            session.setRepeatingRequest(request.build(), null, backgroundHandler)
                        } catch (e: Exception) {
                            Log.e("CameraHelper", "preview not started: $e")
                        }
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        Log.e("CameraHelper", "capture session failed")
                    }
                }, backgroundHandler)
        } catch (e: Exception) {
            Log.e("CameraHelper", "preview not started: $e")
        }
    }

    fun switchCamera(type: ICamera2.CameraType) {
        // The device is released before the other camera is opened; the background thread keeps
        // running across the switch.
        closeCamera()
        openCamera(type)
    }

    fun closeCamera() {
        // The session is closed before its device, and the reader last, once nothing writes to its
        // surface.
        captureSession?.close()
        captureSession = null
        cameraDevice?.close()
        cameraDevice = null
        imageReader?.close()
        imageReader = null
    }
}
