/*
 * It acts only on the ImageView behind an ImageViewTarget and never consumes the event, so Glide
 * still puts the result or the error on the target itself.
 */
package com.welvilio.signl4.utils.images

import android.graphics.Bitmap
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target

/**
 * Draws loaded images in a software layer and resets the layer when a load fails.
 */
class SvgSoftwareLayerSetter : RequestListener<Bitmap> {

    /**
     * Any other kind of target is skipped by the safe cast.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
        (target as? ImageViewTarget<*>)?.view?.setLayerType(View.LAYER_TYPE_NONE, null)
        // Returning false lets Glide's own failure handling for the target run.
        return false
    }

    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        (target as? ImageViewTarget<*>)?.view?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        return false
    }
}
