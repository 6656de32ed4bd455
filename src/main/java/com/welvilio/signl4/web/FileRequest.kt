/*
 * Downloads a response body as raw bytes through Volley, with caching turned off, and passes it to
 * the listener. getHeaders adds a Bearer Authorization header whenever authToken is non-null. The
 * base authToken getter throws NullPointerException, so a subclass has to override it before the
 * queue asks for headers. Parsing does no decoding and wraps response.data as it arrived.
 */
package com.welvilio.signl4.web

import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.welvilio.signl4.utils.LogConfig

open class FileRequest(method: Int, url: String, private val listener: Response.Listener<ByteArray>, errorListener: Response.ErrorListener) : Request<ByteArray>(method, url, errorListener) {

    init {
        setShouldCache(false)
        LogConfig.logger.debug("Sending request to $url to download a file")
    }

    override fun getHeaders(): Map<String, String> {
        val headerParams = HashMap<String, String>()
        val authToken = authToken
        if (authToken != null) {
            headerParams["Authorization"] = "Bearer " + authToken
        }

        return headerParams
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<ByteArray>? {
        LogConfig.logger.debug("Received file (${response.data.size} Bytes) from $url")
        // The byte array is handed over unchanged, so an empty body reaches the listener as a
        // zero-length array.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response))
    }

    override fun deliverResponse(response: ByteArray) {
        listener.onResponse(response)
    }

    open val authToken: String?
        get() {
            throw NullPointerException()
        }
}
