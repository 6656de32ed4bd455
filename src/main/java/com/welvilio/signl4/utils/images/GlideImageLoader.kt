/*
 * Turns images into bitmaps and views in two ways. Local files and content URIs are decoded
 * synchronously: the size is read first, then a downsampling factor, the EXIF rotation and an
 * optional centered square crop are applied. Remote SVG icons, user and team pictures and alert
 * attachments are loaded asynchronously through Glide from URLs built by requestManager, with a
 * bearer-token header built lazily from authManager. Each request gets an ObjectKey signature that
 * becomes part of its disk-cache key, so a new imageId forces a fresh download. Injection in init
 * must finish before any Glide call, since every request needs context.
 */
package com.welvilio.signl4.utils.images

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.widget.ImageView
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaderFactory
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.signature.ObjectKey
import com.welvilio.signl4.AppController
import com.welvilio.signl4.R
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.RequestManager
import com.welvilio.signl4.ui.controls.CircleView
import com.welvilio.signl4.utils.LogConfig
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutionException
import javax.inject.Inject

/**
 * Gets its context, authManager and requestManager by field injection from the app's manager
 * component, not through constructor parameters.
 */
class GlideImageLoader(app: AppController) : ImageLoader {
    @Inject
    lateinit var context: Context
    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var requestManager: RequestManager

    /**
     * Bitmap request builder built once with an SvgSoftwareLayerSetter listener and shared by
     * loadImageByUrl and loadCircleView; the other loaders start their own Glide requests.
     */
    private val bitmapRequest: RequestBuilder<Bitmap>

    init {
        // Must run first: context is lateinit, and reading it before injection throws
        // UninitializedPropertyAccessException.
        app.managerComponent.injectGlideImageLoader(this)
        bitmapRequest = Glide
            .with(context)
            .`as`(Bitmap::class.java)
            .listener(SvgSoftwareLayerSetter())
    }

    /**
     * Shared failure and clear handling for circle targets: a placeholder drawable Glide passes in
     * is shown, otherwise setImageRessource(-1) is called. imageId is used in the warning and, in
     * loadCircleById, to check that a result still belongs to the view.
     */
    private abstract class BaseCircleTarget(val imageId: String, view: CircleView) : CustomViewTarget<CircleView, Bitmap>(view) {

        override fun onLoadFailed(drawable: Drawable?) {
            if (drawable != null) {
                view.applyDrawable(drawable, true)
            } else {
                view.setImageRessource(-1)
            }
            LogConfig.logger.warn("Error loading image '$imageId'")
        }

        override fun onResourceCleared(drawable: Drawable?) {
            if (drawable != null) {
                view.applyDrawable(drawable, true)
            } else {
                view.setImageRessource(-1)
            }
        }
    }

    /**
     * Returns null when the file's bounds cannot be read. Example: a 4000x3000 JPEG gives
     * maxDimension 4000 and sample size 2, so a 2000x1500 bitmap is decoded, then rotated by EXIF
     * and cropped by rotateAndCrop.
     */
    override fun getBitmap(path: String, keepNaturalSize: Boolean): Bitmap? {
        val bitmapOptions = getBitmapOptionsFromFile(path)

        if (bitmapOptions != null) {
            val maxDimension = Math.max(bitmapOptions.outHeight, bitmapOptions.outWidth)
            val sampleSize = computeInSampleSize(maxDimension, 1024)

            var rotation = 0
            val exifInfo = readExifFromFile(path)
            if (exifInfo != null) {
                val orientation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                // Only the three pure rotations are handled; flipped or transposed orientations
                // leave rotation at 0.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270
                }
            }
            return rotateAndCrop(loadBitmapFromFile(path, sampleSize), rotation, keepNaturalSize)
        } else {
            return null
        }
    }

    /**
     * Same steps as getBitmap, but the URI is opened three times (bounds, EXIF, pixels) because
     * each read consumes its stream and a content stream cannot be rewound.
     */
    override fun getBitmapFromUri(imageUri: Uri, resolver: ContentResolver, keepNaturalSize: Boolean): Bitmap? {
        val bitmapOptions = getBitmapOptionsFromUri(imageUri, resolver)

        if (bitmapOptions != null) {
            val maxDimension = Math.max(bitmapOptions.outHeight, bitmapOptions.outWidth)
            val sampleSize = computeInSampleSize(maxDimension, 1024)

            var rotation = 0
            val exifInfo = readExifFromUri(imageUri, resolver)
            if (exifInfo != null) {
                val orientation = exifInfo.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270
                }
            }
            return rotateAndCrop(loadBitmapFromUri(imageUri, resolver, sampleSize), rotation, keepNaturalSize)
        } else {
            return null
        }
    }

    /**
     * Returns null when the provider throws FileNotFoundException, returns no stream, or the data
     * cannot be decoded. The stream is closed after decoding, and a failed close is only logged.
     */
    private fun loadBitmapFromUri(imageUri: Uri, resolver: ContentResolver, sampleSize: Int): Bitmap? {
        var stream: InputStream? = null

        try {
            stream = resolver.openInputStream(imageUri)
        } catch (fnfe: FileNotFoundException) {
            LogConfig.logger.error(fnfe, "Cannot get image from content provider: $imageUri")
            return null
        }

        if (stream != null) {
            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inSampleSize = sampleSize
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
            val bitmap = BitmapFactory.decodeStream(stream, null, decodeOptions)
            try {
                stream.close()
            } catch (ex: IOException) {
                LogConfig.logger.error(ex, "Cannot close input stream for: $imageUri")
            }
            return bitmap
        } else {
            LogConfig.logger.warn("Could not open InputStream for: $imageUri")
            return null
        }
    }

    private fun loadBitmapFromFile(path: String, sampleSize: Int): Bitmap? {
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inSampleSize = sampleSize
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        return BitmapFactory.decodeFile(path, decodeOptions)
    }

    /**
     * With inJustDecodeBounds only the header is parsed and no pixel memory is allocated.
     * BitmapFactory leaves outWidth and outHeight at -1 when it cannot read the header, and that
     * case becomes null here.
     */
    private fun getBitmapOptionsFromUri(imageUri: Uri, resolver: ContentResolver): BitmapFactory.Options? {
        var stream: InputStream? = null

        try {
            stream = resolver.openInputStream(imageUri)
        } catch (fnfe: FileNotFoundException) {
            LogConfig.logger.error(fnfe, "Cannot get image from content provider: $imageUri")
            return null
        }

        if (stream != null) {
            val decodeOptions = BitmapFactory.Options()
            decodeOptions.inJustDecodeBounds = true
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
            BitmapFactory.decodeStream(stream, null, decodeOptions)
            try {
                stream.close()
            } catch (ex: IOException) {
                LogConfig.logger.error(ex, "Cannot close input stream for: $imageUri")
            }

            return if (decodeOptions.outWidth != -1 && decodeOptions.outHeight != -1) decodeOptions else null
        } else {
            LogConfig.logger.warn("Could not open InputStream for: $imageUri")
            return null
        }
    }

    /**
     * File-path twin of getBitmapOptionsFromUri: null means the file is missing or not a decodable
     * image.
     */
    private fun getBitmapOptionsFromFile(path: String): BitmapFactory.Options? {
        val decodeOptions = BitmapFactory.Options()
        decodeOptions.inJustDecodeBounds = true
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888
        BitmapFactory.decodeFile(path, decodeOptions)
        return if (decodeOptions.outWidth != -1 && decodeOptions.outHeight != -1) decodeOptions else null
    }

    /**
     * The icon id is lower-cased before being put into the images/alerts path, so ids that differ
     * only in case map to the same URL.
     */
    private fun getSvgUrl(svgIconId: String): String {
        return requestManager.formatUrl("images/alerts/%s", svgIconId.toLowerCase())
    }

    /**
     * FileNotFoundException is a subclass of IOException, so a missing URI is logged and yields
     * null as well; use closes the stream even if ExifInterface throws.
     */
    private fun readExifFromUri(imageUri: Uri, resolver: ContentResolver): ExifInterface? {

        var exifInfo: ExifInterface? = null

        try {
            val stream = resolver.openInputStream(imageUri)
            if (stream != null) {
                stream.use { exifInfo = ExifInterface(it) }
            }
        } catch (ioe: IOException) {
            LogConfig.logger.error(ioe, "Cannot get exif info from content provider: $imageUri")
        }

        return exifInfo
    }

    /**
     * A null result makes getBitmap skip rotation instead of failing.
     */
    private fun readExifFromFile(path: String): ExifInterface? {

        var exifInfo: ExifInterface? = null

        try {
            exifInfo = ExifInterface(path)
        } catch (ioe: IOException) {
            LogConfig.logger.error(ioe, "Cannot get exif info from file path: $path")
        }

        return exifInfo
    }

    /**
     * The LazyHeaderFactory runs when Glide builds the request headers, so the token is read at
     * load time, not when this method is called. Disk caching keeps the decoded resource under a
     * key that includes the caller's signature.
     */
    private fun loadImageWithSignature(url: String, signature: ObjectKey, view: ImageView) {
        val auth = LazyHeaders.Builder()
            .addHeader(
                "Authorization",
                object : LazyHeaderFactory {
                    override fun buildHeader(): String? {
                        return "Bearer " + authManager.getToken(true)
                    }
                }
            )
            .build()

        val headers = GlideUrl(url, auth)

        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(signature)

        Glide
            .with(context)
            .load(headers)
            .apply(requestOptions)
            .into(view)

    }

    /**
     * When keepNaturalSize is true, this crops the centered square of the shorter side; when
     * false, it keeps the full bitmap at offset 0,0. Example: 1200x800 with true gives an 800x800
     * square with startX 200, and startY (800-1200)/2 = -200 is clamped to 0. Rotation is applied
     * in the same createBitmap call, with filtering on.
     */
    private fun rotateAndCrop(orgBitmap: Bitmap?, rotation: Int, keepNaturalSize: Boolean): Bitmap? {
        if (orgBitmap != null) {
            val mWidth = orgBitmap.width
            val mHeight = orgBitmap.height
            val newWidth = if (keepNaturalSize && mWidth > mHeight) mHeight else mWidth
            val newHeight = if (keepNaturalSize && mHeight > mWidth) mWidth else mHeight

            var startX = (mWidth - mHeight) / 2
            if (!keepNaturalSize || startX <= 0) {
                startX = 0
            }
            var startY = (mHeight - mWidth) / 2
            if (!keepNaturalSize || startY <= 0) {
                startY = 0
            }
            return if (rotation > 0) {
                val matrix = Matrix()
                matrix.postRotate(rotation.toFloat())
                Bitmap.createBitmap(orgBitmap, startX, startY, newWidth, newHeight, matrix, true)
            } else {
                Bitmap.createBitmap(orgBitmap, startX, startY, newWidth, newHeight)
            }
        } else {
            return null
        }
    }

    /**
     * A null or empty id falls back to default.svg. The cache signature svg_<id> keeps each icon's
     * cached bitmap separate.
     */
    override fun loadImageByUrl(svgIconId: String?, imageView: ImageView) {
        var imageId = svgIconId
        if (imageId == null || imageId.isEmpty()) {
            imageId = "default.svg"
        }

        val uri = Uri.parse(getSvgUrl(imageId))

        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey("svg_$imageId"))

        bitmapRequest
            .load(uri)
            .apply(requestOptions)
            .into(imageView)
    }

    /**
     * Loads the same URL with the same cache key as loadImageByUrl, but into a CircleView target.
     */
    override fun loadCircleView(svgIconId: String?, circle: CircleView): Unit {
        var svgIconId = svgIconId
        if (svgIconId == null || svgIconId.isEmpty()) {
            svgIconId = "default.svg"
        }

        val uri = Uri.parse(getSvgUrl(svgIconId))

        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey("svg_$svgIconId"))

        // val copy of the resolved non-null id so the anonymous target can capture it.
        val id = svgIconId
        bitmapRequest
            .load(uri)
            .apply(requestOptions)
            .into(object : BaseCircleTarget(id, circle) {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    // The bitmap is applied only when the view's tag is the very String object
                    // held in id (=== compares references); this method does not set that tag
                    // itself.
                    if (circle.getTag(R.integer.circleview_imageId) is String &&
                        circle.getTag(R.integer.circleview_imageId) === id) {
                        circle.applyBitmap(bitmap, true, false)
                    }
                }
            })
    }

    /**
     * Glide's circleCrop shapes the bitmap before it reaches the view. There is no tag check here,
     * so every successful load is applied to the circle.
     */
    override fun loadCircleFromUri(mediaStoreUri: Uri, userId: String, imageId: Long, circle: CircleView): Unit {

        val requestOptions = RequestOptions()
            .circleCrop()
            .signature(ObjectKey("team_${userId}_$imageId"))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide
            .with(context)
            .asBitmap()
            .load(mediaStoreUri)
            .apply(requestOptions)
            .into(object : BaseCircleTarget(userId, circle) {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    circle.setImageBitmap(bitmap)
                }
            })
    }

    /**
     * Requests the user's image from the server at 256 px without server scaling, decoded at no
     * less than 256 px: an inner width of 180 gives 256, and 300 gives 300.
     */
    override fun loadCircleById(userId: String, imageId: Long, circle: CircleView) {
        val url = requestManager.formatUrl("mobileapi/users/%s/image?imageSize=256&scale=false", userId)

        val auth = LazyHeaders.Builder()
            .addHeader(
                "Authorization",
                object : LazyHeaderFactory {
                    override fun buildHeader(): String? {
                        return "Bearer " + authManager.getToken(false)
                    }
                }
            )
            .build()

        val glideUrl = GlideUrl(url, auth)

        val size = if (circle.getInnerCircleWidth() < 256) 256 else circle.getInnerCircleWidth()

        val requestOptions = RequestOptions()
            .signature(ObjectKey("" + userId + "_" + imageId))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(size)

        // The tag is set before the request starts. If the view is reused for another user, it
        // gets a new tag, and this request's result is then dropped in onResourceReady.
        circle.setTag(R.integer.circleview_imageId, userId)

        Glide
            .with(context)
            .asBitmap()
            .apply(requestOptions)
            .load(glideUrl)
            .into(object : BaseCircleTarget(userId, circle) {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    // this.imageId is the target's String property (the userId passed in), not the
                    // Long imageId parameter; the reference matches only while the tag set above
                    // is still on the view.
                    if (circle.getTag(R.integer.circleview_imageId) is String &&
                        circle.getTag(R.integer.circleview_imageId) === this.imageId) {
                        circle.setImageBitmap(bitmap)
                    }
                }
            })
    }

    /**
     * Loads a local file with Glide's circleCrop; the cache key userId_imageId lets a changed
     * imageId bypass the cached bitmap.
     */
    override fun loadCircleWithKey(path: String, userId: String, imageId: Long, circle: CircleView): Unit {

        val requestOptions = RequestOptions()
            .circleCrop()
            .signature(ObjectKey("" + userId + "_" + imageId))
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        val file = File(path)

        Glide
            .with(context)
            .asBitmap()
            .load(file)
            .apply(requestOptions)
            .into(object : BaseCircleTarget(userId, circle) {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    circle.setImageBitmap(bitmap)
                }
            })
    }

    /**
     * Asks the server for an image as wide as the screen in pixels and 160 dp tall. Example:
     * density 2.0 gives height 320. Resources.getSystem() supplies the display metrics without
     * needing an activity.
     */
    override fun loadImageById(teamId: String, imageId: Long, imageView: ImageView) {
        val widthPixels = Resources.getSystem().displayMetrics.widthPixels
        val height = (Resources.getSystem().displayMetrics.density * 160.0f).toInt()

        loadImageWithSignature(
            requestManager.formatUrl("mobileapi/teams/%s/image?width=%d&height=%d", teamId, widthPixels, height),
            ObjectKey("team_" + teamId + "_" + imageId),
            imageView
        )
    }

    /**
     * Width and height 0 select the 800x450 default size in loadImageSized.
     */
    override fun loadImageWithKey(alertId: String, attachmentId: String, imageView: ImageView) {
        loadImageSized(alertId, attachmentId, imageView, 0, 0, null)
    }

    /**
     * The requested size is used only when both dimensions are positive. For example, width 400
     * with height 0 falls back to 800x450. The cache signature depends on attachmentId alone.
     */
    override fun loadImageSized(alertId: String, attachmentId: String, imageView: ImageView, width: Int, height: Int, loadCallback: ImageLoader.LoadCallback?) {
        var url: String
        if (width > 0 && height > 0) {
            url = requestManager.formatUrl(
                "mobileapi/alerts/%s/attachments/%s?width=%d&height=%d",
                alertId,
                attachmentId,
                width,
                height
            )
        } else {
            url = requestManager.formatUrl(
                "mobileapi/alerts/%s/attachments/%s?width=%d&height=%d",
                alertId,
                attachmentId,
                800,
                450
            ) //fixed default values for size.
        }

        val auth = LazyHeaders.Builder()
            .addHeader(
                "Authorization",
                object : LazyHeaderFactory {
                    override fun buildHeader(): String? {
                        return "Bearer " + authManager.getToken(false)
                    }
                }
            )
            .build()

        val headers = GlideUrl(url, auth)

        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey("attachment_$attachmentId"))

        Glide
            .with(context)
            .load(headers)
            .apply(requestOptions)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    loadCallback?.onDrawableReady(attachmentId, resource)
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * Blocks the calling thread on submit().get(), and Glide refuses get() on the main thread.
     * Interruption or a failed load is logged and gives null. The result is circle-cropped and
     * decoded at 200 px.
     */
    override fun getCachedBitmap(userId: String, imageId: Long): Bitmap? {
        //Loads a small profile image synchronously for push notifications.
        val url = requestManager.formatUrl(
            "mobileapi/users/%s/image?imageSize=256&scale=false",
            userId
        )

        val auth = LazyHeaders.Builder()
            .addHeader("Authorization", object : LazyHeaderFactory {
                override fun buildHeader(): String? {
                    return "Bearer " + authManager.getToken(true)
                }
            })
            .build()

        val glideUrl = GlideUrl(url, auth)

        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .signature(ObjectKey("${userId}_$imageId"))
            .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
            .override(200)

        try {
            return Glide
                .with(context)
                .asBitmap()
                .load(glideUrl)
                .apply(requestOptions)
                .submit().get()
        } catch (e: InterruptedException) {
            LogConfig.logger.error(e, "Could not load user image for push notification.")
        } catch (e: ExecutionException) {
            LogConfig.logger.error(e, "Could not load user image for push notification.")
        }

        return null
    }

    /**
     * Static helpers: one to create a file for a captured photo and one to compute the sample size
     * used by the bitmap decoders.
     */
    companion object ImageUtils {
        @Throws(IOException::class)
        fun createImageFile(context: Context): File {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
            val imageFileName = "JPEG_" + timeStamp + "_"
            val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)

            return File.createTempFile(
                imageFileName,
                ".jpg",
                storageDir
            )
        }

        // Largest power of two not above size / squareSize, at least 1.
        private fun computeInSampleSize(size: Int, squareSize: Int): Int {
            var initialSize = 1

            if (size > squareSize) {
                // Integer division: 3500 / 1024 = 3, and highestOneBit(3) = 2. Exactly 1024 is not
                // above squareSize, so the result stays 1, and 2048 gives 2.
                initialSize = size / squareSize
            }

            val roundedSize: Int
            if (initialSize == 0) {
                roundedSize = 1
            } else {
                // BitmapFactory rounds inSampleSize down to a power of two anyway, so rounding
                // here keeps the stated factor equal to the one used.
                roundedSize = Integer.highestOneBit(initialSize)
            }

            return roundedSize
        }
    }
}
