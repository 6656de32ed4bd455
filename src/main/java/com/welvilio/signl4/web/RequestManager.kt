/*
 * Owns the app's Volley queue and the base-URL formatting for API calls. init has the app
 * component inject the context, preferences and endpoint storage before anything else runs. The
 * queue is built lazily on first use with NoCacheHurlStack. Each added request gets a tag, the
 * shared retry policy and caching turned off.
 */
package com.welvilio.signl4.web

import android.content.Context
import android.content.SharedPreferences
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.welvilio.signl4.AppController
import com.welvilio.signl4.network.endpoint.EndpointStorage
import javax.inject.Inject
import javax.inject.Named

class RequestManager(app: AppController) : com.welvilio.signl4.managers.auth.RequestManager {
    /**
     * Lazy because context is injected only in init, after property initializers run.
     */
    private val requestQueue: RequestQueue by lazy {
        Volley.newRequestQueue(context, NoCacheHurlStack())
    }

    @Inject
    @field:Named(value = "AppContext")
    lateinit var context: Context

    @Inject
    lateinit var sharedPreferences: SharedPreferences
    @Inject
    lateinit var endpointStorage: EndpointStorage

    init {
        app.appComponent.inject(this)
    }

    override fun <T> addRequest(request: Request<T>) {
        request.tag = RequestManager::class.java.simpleName
        request.retryPolicy = RequestConfig.RETRY_POLICY
        request.setShouldCache(false)
        requestQueue.add(request)
    }

    override fun formatUrl(url: String, vararg args: Any): String {
        // The base URL is joined in front before formatting. For example, base "B" with
        // "alerts/%s" and "42" gives "Balerts/42". A % in the base URL would also be read as a
        // format sign.
        return java.lang.String.format(endpointStorage.endpoint.url + url, *args)
    }
}
