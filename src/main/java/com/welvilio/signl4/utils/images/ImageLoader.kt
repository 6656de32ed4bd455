/*
 * Declares how the app loads images from a url or a content Uri into a CircleView or an ImageView,
 * keyed by a string or an id. The getter methods return a Bitmap directly, and that Bitmap may be
 * null.
 */
package com.welvilio.signl4.utils.images

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.welvilio.signl4.ui.controls.CircleView

interface ImageLoader {
    fun loadCircleWithKey(url: String, key: String, fallbackId: Long, circleView: CircleView)
    fun loadCircleById(url: String, id: Long, circleView: CircleView)
    fun loadCircleFromUri(uri: Uri, key: String, fallbackId: Long, circleView: CircleView)
    fun getBitmap(url: String, forCircleUse: Boolean): Bitmap?
    fun getBitmapFromUri(uri: Uri, contentResolver: ContentResolver, forCircleUse: Boolean): Bitmap?
    fun loadImageByUrl(url: String?, imageView: ImageView)
    fun loadImageById(url: String, id: Long, imageView: ImageView)
    fun loadImageWithKey(url: String, key: String, imageView: ImageView)
    /**
     * The callback may be null; because LoadCallback is a fun interface, a lambda can be passed.
     */
    fun loadImageSized(url: String, key: String, imageView: ImageView, widthPx: Int, heightPx: Int, callback: LoadCallback?)
    fun loadCircleView(url: String?, circleView: CircleView)
    fun getCachedBitmap(key: String, fallbackId: Long): Bitmap?

    fun interface LoadCallback {
        fun onDrawableReady(url: String, drawable: Drawable)
    }
}
