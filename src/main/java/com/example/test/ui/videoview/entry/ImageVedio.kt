package com.example.test.ui.videoview.entry

import android.net.Uri

/**
 * One image or video of the device; type is "IMAGE" or "VIDEO", cover its MediaStore URI.
 */
class ImageVedio(
    var path: String? = null,
    var name: String? = null,
    var type: String? = null,
    var cover: Uri? = null
)
