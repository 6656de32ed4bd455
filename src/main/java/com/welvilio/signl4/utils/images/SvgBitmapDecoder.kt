/*
 * A Glide transcoder that takes the parsed SVG, works out a pixel size, draws the SVG onto a
 * canvas over a new ARGB_8888 bitmap and hands that bitmap back as a Glide resource.
 */
package com.welvilio.signl4.utils.images

import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.SimpleResource
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder
import com.caverock.androidsvg.SVG
import kotlin.math.ceil

/**
 * Renders an SVG into a bitmap of its document size, or of its view box when it has no size.
 */
class SvgBitmapDecoder : ResourceTranscoder<SVG, Bitmap> {

    override fun transcode(toTranscode: Resource<SVG>, options: Options): Resource<Bitmap> {
        val svg = toTranscode.get()
        val box = svg.documentViewBox
        // A width of 0 or less falls back to the view box width, and with no view box to
        // DEFAULT_SIZE; for example, width 0 with a box 24 wide gives 24.
        val width = if (svg.documentWidth > 0) svg.documentWidth else box?.width() ?: DEFAULT_SIZE
        val height = if (svg.documentHeight > 0) svg.documentHeight else box?.height() ?: DEFAULT_SIZE
        // Sizes are rounded up and kept at 1 or more, because createBitmap rejects a size of 0;
        // 23.2 becomes 24, and 0.0 becomes 1.
        val bitmap = Bitmap.createBitmap(ceil(width).toInt().coerceAtLeast(1),
            ceil(height).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        svg.renderToCanvas(Canvas(bitmap))
        return SimpleResource(bitmap)
    }

    private companion object {
        const val DEFAULT_SIZE = 512f
    }
}
