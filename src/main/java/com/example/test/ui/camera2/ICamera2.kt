package com.example.test.ui.camera2

interface ICamera2 {
    enum class CameraType {
        FRONT, BACK
    }

    /**
     * Receives the bytes of each frame that the camera delivers.
     */
    abstract class ImageAvailable {
        abstract fun onImageAvailable(outDatas: ByteArray?)
    }
}
