/*
 * Describes one upload part: file name, MIME type, transfer encoding and raw bytes.
 */
package com.welvilio.signl4.web

abstract class Attachment {
    var fileName: String = "file"
    var contentType: String = "text/plain"
    val encoding: String = "binary"

    abstract fun getBytes(): ByteArray
}
