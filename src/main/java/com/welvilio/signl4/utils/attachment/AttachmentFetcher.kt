/*
 * Asynchronous attachment loading whose listener receives either a local file path or a failure
 * for the same id.
 */
package com.welvilio.signl4.utils.attachment

interface AttachmentFetcher {

    fun loadAttachment(alertId: String, id: String, attachmentListener: AttachmentListener)

    interface AttachmentListener {

        fun onLoaded(id: String, filePath: String)
        fun onFailed(id: String)
    }
}
