/*
 * Host callbacks for the three outcomes of the image source dialog.
 */
package com.welvilio.signl4.ui.account

import android.net.Uri

interface ImageSelectionListener {

    fun onImagePicked(uri: Uri)

    fun onImageCaptured(imagePath: String)

    fun onImageRemoved()
}
