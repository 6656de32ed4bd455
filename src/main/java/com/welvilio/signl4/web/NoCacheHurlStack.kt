package com.welvilio.signl4.web

import com.android.volley.toolbox.HurlStack
import java.net.HttpURLConnection
import java.net.URL

/**
 * Volley's HttpURLConnection stack with the connection's own response cache turned off.
 */
class NoCacheHurlStack : HurlStack() {
    override fun createConnection(url: URL): HttpURLConnection {
        val connection = super.createConnection(url)
        connection.useCaches = false
        return connection
    }
}
