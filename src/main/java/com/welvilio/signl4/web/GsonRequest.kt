/*
 * Volley request that sends an optional JSON string body and turns the reply into a Gson
 * JsonElement tree. Headers carry a Bearer token when a subclass supplies authToken, and always
 * ask for gzip. The companion parser handles the reply: a null response gives an error, an empty
 * or 204 reply gives success with null, and a gzip body is unpacked before decoding. Anything else
 * is decoded with the header charset. Parse failures are logged and end in null. Priority is kept
 * in a field so callers can change queue order after construction.
 */
package com.welvilio.signl4.web

import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.JsonRequest
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream

open class GsonRequest : JsonRequest<JsonElement> {
    /**
     * Returned by getPriority, which Volley reads when ordering queued requests.
     */
    private var priority: Priority = Priority.NORMAL

    constructor(method: Int, url: String, requestBody: String?, listener: Response.Listener<JsonElement>, errorListener: Response.ErrorListener) : super(method, url, requestBody, listener, errorListener) {
        LogConfig.logger.debug("Sending request to $url with data $requestBody")
    }

    /**
     * Same as the main constructor with no request body.
     */
    constructor(method: Int, url: String, listener: Response.Listener<JsonElement>, errorListener: Response.ErrorListener) : this(method,  url, null, listener, errorListener)

    override fun getHeaders(): Map<String, String> {
        val headerParams = HashMap<String, String>()
        val authToken = authToken
        if (authToken != null) {
            headerParams["Authorization"] = "Bearer $authToken"
        }
        // Because gzip is requested, parseResponse must check Content-Encoding and unpack the body
        // itself.
        headerParams["Accept-Encoding"] = "gzip"

        return headerParams
    }

    companion object Parser {
        /**
         * Kept in the companion so other request types can reuse it; url is only used in log
         * messages.
         */
        fun parseResponse(response: NetworkResponse?, url: String): Response<JsonElement>? {
            val sb = StringBuilder()
            try {
                if (response == null) {
                    LogConfig.logger.warn("No response received for $url")
                    return Response.error(VolleyError())
                }
                // A 204 or a zero-length body still counts as success, so listeners must handle a
                // null JsonElement.
                if (response.data == null || response.data.isEmpty() || response.statusCode == 204) {
                    LogConfig.logger.warn("Received an empty response for $url")
                    return Response.success(null, HttpHeaderParser.parseCacheHeaders(response))
                }
                // Only the exact value "gzip" takes the unpacking branch; any other encoding is
                // decoded as plain text.
                val encoding = response.headers?.get("Content-Encoding")
                if (encoding != null && encoding == "gzip") {
                    val gis = GZIPInputStream(ByteArrayInputStream(response.data))
                    // The text charset comes from the Content-Type header, with HttpHeaderParser's
                    // default when none is given.
                    val inputStreamReader = InputStreamReader(gis, HttpHeaderParser.parseCharset(response.headers))
                    val br = BufferedReader(inputStreamReader)

                    // reading continues to the end of the stream
                    var line = br.readLine()
                    // readLine drops line terminators, so the lines are joined with no separators
                    // between them.
                    while (line != null) {
                        sb.append(line)
                        line = br.readLine()
                    }

                    inputStreamReader.close()
                    br.close()
                    gis.close()
                } else {
                    // Same charset rule as the gzip branch, applied to the whole byte array at
                    // once.
                    val encodingC = Charset.forName(HttpHeaderParser.parseCharset(response.headers))
                    sb.append(String(response.data, encodingC))
                }
                val content = sb.toString()
                LogConfig.logger.debug("Received response (${response.data.size} Bytes) from $url with $encoding encoding: $content")
                // Malformed JSON makes Gson throw, which the generic catch below logs before null
                // is returned.
                return Response.success(Gson().fromJson(content, JsonElement::class.java), HttpHeaderParser.parseCacheHeaders(response))
            } catch (e: IOException) {
                LogConfig.logger.error(e, "Error on parsing network response $url")
            } catch (e: Exception) {
                LogConfig.logger.error(e, "Unknown exception on parsing network response to $url")
            }

            // Reached only after a caught exception.
            return null
        }
    }

    override fun getPriority(): Priority {
        return this.priority
    }

    override fun parseNetworkResponse(response: NetworkResponse): Response<JsonElement>? {
        return parseResponse(response, url)
    }

    /**
     * Should be called before the request is added to the queue, because Volley orders requests by
     * priority as they enter.
     */
    fun setPriority(value: Priority) {
        priority = value
    }

    /**
     * Null means no Authorization header; subclasses override this to attach a token.
     */
    open val authToken: String?
        get() = null
}
