/*
 * Holds a named group of ImageVedio items; addImage ignores a null item or one with a null or
 * empty path, and creates the list on the first accepted add.
 */
package com.example.test.ui.videoview.entry

import com.example.test.ui.videoview.utlis.StringUtils

class Folder {
    var name: String
    var images: ArrayList<ImageVedio>? = null

    constructor(name: String) {
        this.name = name
    }

    constructor(name: String, images: ArrayList<ImageVedio>) {
        this.name = name
        this.images = images
    }

    fun addImage(image: ImageVedio?) {
        if (image == null || !StringUtils.isNotEmptyString(image.path))
            return
        if (images == null)
            images = ArrayList()
        images!!.add(image)
    }
}
