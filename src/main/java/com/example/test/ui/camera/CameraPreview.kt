/*
 * Attaches whichever camera is set to this view's holder as its preview display. A camera set
 * before the surface exists waits until surfaceCreated attaches it, and one set later is attached
 * at once, so either order works.
 */
package com.example.test.ui.camera

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.io.IOException

/**
 * The surface that shows the open camera's preview, once the surface exists.
 */
class CameraPreview(context: Context, attrs: AttributeSet?) : SurfaceView(context, attrs),
    SurfaceHolder.Callback {
    /**
     * True only between surfaceCreated and surfaceDestroyed.
     */
    private var surfaceReady = false
    var camera: Camera? = null
        set(value) {
            field = value
            if (surfaceReady) showPreview()
        }

    init {
        holder.addCallback(this)
    }

    private fun showPreview() {
        try {
            // With no camera set, nothing is attached.
            camera?.setPreviewDisplay(holder)
        } catch (e: IOException) {
            Log.e("CameraPreview", "setPreviewDisplay: " + e.message)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceReady = true
        showPreview()
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceReady = false
    }
}
