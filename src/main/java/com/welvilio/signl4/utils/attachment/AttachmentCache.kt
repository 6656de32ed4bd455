/*
 * Supplies alert attachments as local file paths, using the app cache directory as a store keyed
 * by alert and attachment id. A cached file is returned at once; otherwise an authenticated GET
 * downloads the bytes, which are written to the cache before the path is reported. Every outcome
 * reaches the caller's listener: onLoaded with a path, or onFailed when the download errors or the
 * write fails. The injected fields are filled in the constructor, so they are ready before any
 * load runs.
 */
package com.welvilio.signl4.utils.attachment

import android.content.Context
import com.android.volley.Response
import com.welvilio.signl4.AppController
import com.welvilio.signl4.web.FileRequest
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.RequestManager
import com.welvilio.signl4.utils.LogConfig
import com.welvilio.signl4.utils.attachment.AttachmentFetcher.AttachmentListener
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import javax.inject.Inject

class AttachmentCache(app: AppController) : AttachmentFetcher {
    @Inject lateinit var context: Context
    @Inject lateinit var authManager: AuthManager
    @Inject lateinit var reqManager: RequestManager

    init {
        // Must run before any method touches the lateinit fields, or reading them throws
        // UninitializedPropertyAccessException.
        app.managerComponent.injectAttachmentFetcher(this)
    }

    // Check if the file is already in cache and return the cache path, null otherwise
    private fun findCachedFile(name: String): String? = context.cacheDir
        ?.let { cacheDir -> File(cacheDir, name).takeIf { it.exists() }?.path }

    // Write bytes to the cache with the given file name
    // Returns the cache path on success or null when an error occures
    private fun writeAttachment(name: String, bytes: ByteArray?): String? {
        // A missing body or missing cache directory counts as a failed write, and the caller
        // reports onFailed.
        if (bytes == null) return null
        val cacheDir = context.cacheDir ?: return null
        val file = File(cacheDir, name)
        var fos: FileOutputStream? = null

        try {
            fos = FileOutputStream(file)
            fos.write(bytes)
            return file.path
        } catch (e: FileNotFoundException) {
            LogConfig.logger.error(e, "Error on open file stream to cache directory: $name")
        } catch (e: IOException) {
            LogConfig.logger.error(e, "Error on writing file to cache directory: $name")
        } finally {
            try {
                fos?.close()
            } catch (e: IOException) {
                LogConfig.logger.errorFormat(e, "Could not close file output stream for loaded attachment: $name")
            }
        }
        // Reached only when opening or writing threw, so the partly written file is removed and a
        // later findCachedFile will not serve a truncated attachment.
        file.delete()
        return null
    }

    override fun loadAttachment(alertId: String, id: String, listener: AttachmentListener) {
        // For alert "a1" and attachment "7" this gives "a1_7", used both to look up and to write
        // the cached file.
        val name = "${alertId}_$id"
        val cachedFilePath = findCachedFile(name)
        if (!cachedFilePath.isNullOrEmpty()) {
            listener.onLoaded(id, cachedFilePath)
            return
        }

        val req : FileRequest =
            object : FileRequest(0 /* GET */,
                reqManager.formatUrl("mobileapi/alerts/%s/attachments/%s", alertId, id),
                Response.Listener<ByteArray> { bs -> run {
                    // Runs in the success callback, and the path is reported only if the bytes
                    // were stored.
                    val path = writeAttachment(name, bs)
                    if (path.isNullOrEmpty()) {
                        listener.onFailed(id)
                    } else {
                        listener.onLoaded(id, path)
                    }
                }
            }, AttachmentErrorListener(listener, id)) {
                // The request reads its token from the auth manager instead of a fixed value.
                override val authToken: String?
                    get() = authManager.getToken(true)
            }
        reqManager.addRequest(req)
    }
}
