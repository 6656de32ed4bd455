/*
 * Wraps a Bitmap as a JPEG upload, adding ".jpeg" to the name and compressing at quality 75 each
 * time getBytes is called.
 */
package com.welvilio.signl4.web

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

class ImageAttachment(private val image: Bitmap, filename: String) : Attachment() {

    init {
        fileName = "$filename.jpeg"
        contentType = "image/jpeg"
    }

    override fun getBytes(): ByteArray {
        val stream = ByteArrayOutputStream()

        image.compress(Bitmap.CompressFormat.JPEG, 75, stream)

        return stream.toByteArray()
    }
}
