/*
 * Configures Glide for the app: Glide modules are not read from the manifest, a log level is set,
 * and SVG support is added so an InputStream is decoded to an SVG, which becomes a Bitmap and can
 * also be encoded.
 */
package com.welvilio.signl4.utils.images

import android.content.Context
import android.graphics.Bitmap

import com.bumptech.glide.Registry
import com.bumptech.glide.module.AppGlideModule
import com.caverock.androidsvg.SVG

class SvgModule : AppGlideModule() {
    override fun isManifestParsingEnabled() = false
    override fun applyOptions(context: Context, builder: com.bumptech.glide.GlideBuilder) {
        builder.setLogLevel(5)
    }
    override fun registerComponents(context: Context, glide: com.bumptech.glide.Glide, registry: Registry) {
        // SVG support: stream decoding, conversion to bitmaps and encoding
        registry.register(SVG::class.java, Bitmap::class.java, SvgBitmapDecoder())
            .append(java.io.InputStream::class.java, SVG::class.java, SvgStreamDecoder())
            .append(SVG::class.java, SvgEncoder())
    }
}
