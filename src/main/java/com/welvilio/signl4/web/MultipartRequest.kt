package com.welvilio.signl4.web

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.welvilio.signl4.utils.LogConfig
import java.io.ByteArrayOutputStream
import java.io.OutputStreamWriter

/**
 * Builds a POST body with one attachment as multipart/form-data, and uses the current time in
 * milliseconds as the boundary. The whole body is assembled once in init: part headers as text,
 * then the raw attachment bytes, then the closing boundary. If any step throws, the body stays
 * null and the error is only logged. The Authorization header uses authToken, whose base getter
 * throws, so subclasses override it. The full NetworkResponse, with status, headers and data, goes
 * to the listener.
 */
open class MultipartRequest(url: String, data: Attachment, private val listener: Response.Listener<NetworkResponse>, private val errorListener: Response.ErrorListener) : Request<NetworkResponse>(Request.Method.POST, url, errorListener) {

    private var priority: Priority = Priority.NORMAL
    private var contentType = "multipart/form-data; boundary="
    private val boundary = System.currentTimeMillis().toString()
    private var body: ByteArray? = null

    init {
        // The header value must carry the same boundary string that separates the parts below.
        contentType += boundary
        val bos = ByteArrayOutputStream()
        val dos = OutputStreamWriter(bos)
        try {
            // the first file
            dos.write("--$boundary\r\n")
            dos.write("Content-Disposition: attachment; filename=\"" + data.fileName + "\"\r\n")
            dos.write("Content-Type: ${data.contentType}\r\n")
            dos.write("Content-Transfer-Encoding: ${data.encoding}\r\n\r\n")
            // Flushing puts the text into bos before the raw bytes. Closing a
            // ByteArrayOutputStream has no effect, so bos can still be written afterwards.
            dos.flush()
            dos.close()

            // getBytes runs here, so for an image attachment the JPEG compression happens during
            // construction.
            bos.write(data.getBytes())

            // A new writer is needed because the first one was closed.
            val dos2 = OutputStreamWriter(bos)
            dos2.write("\r\n--$boundary--\r\n")
            dos2.flush()
            dos2.close()

            // Assigned only if every write succeeds, so getBody returns null after any failure.
            body = bos.toByteArray()
        } catch (e: Exception) {
            LogConfig.logger.error(e, "Could not create multipart request for ${data.fileName}")
        }

    }

    override fun getHeaders(): Map<String, String> {
        val headerParams = HashMap<String, String>()
        val authToken = authToken
        if (authToken != null) {
            headerParams["Authorization"] = "Bearer " + authToken
        }
        headerParams["Connection"] = "Keep-Alive"
        headerParams["User-Agent"] = "User-Agent"

        return headerParams
    }

    override fun getPriority(): Priority {
        return this.priority
    }

    override fun  parseNetworkResponse(response: NetworkResponse): Response<NetworkResponse> {
        // The response is wrapped as it is, so callers read the status code and data themselves.
        return try {
            Response.success(
                    response,
                    HttpHeaderParser.parseCacheHeaders(response))
        } catch (e: Exception) {
            Response.error(ParseError(e))
        }

    }

    override fun deliverResponse(response: NetworkResponse) {
        listener.onResponse(response)
    }

    override fun deliverError(error: VolleyError) {
        errorListener.onErrorResponse(error)
    }

    override fun getBody(): ByteArray? {
        return body
    }

    override fun getBodyContentType(): String? {
        return this.contentType
    }

    /**
     * Affects queue order only when set before the request is queued.
     */
    fun setPriority(value: Priority) {
        this.priority = value
    }

    open val authToken: String?
        get() {
            throw NullPointerException()
        }
}
