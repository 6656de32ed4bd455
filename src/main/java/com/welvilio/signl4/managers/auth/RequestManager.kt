/*
 * Declares queueing of any Volley Request and URL building from a format string and arguments.
 */
package com.welvilio.signl4.managers.auth

import com.android.volley.Request

interface RequestManager {
    fun <T> addRequest(request: Request<T>)

    fun formatUrl(format: String, vararg args: Any): String
}
