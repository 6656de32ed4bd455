/*
 * Supplies a bearer token when OkHttp reports an authentication challenge. It retries a request
 * only with a token that differs from the one just refused.
 */
package com.welvilio.signl4.network.endpoint

import com.welvilio.signl4.managers.auth.AuthManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class AuthInterceptor(private val authManager: AuthManager) : Authenticator {
    /**
     * Returns null when the stored token is null or empty; otherwise returns the token prefixed
     * with "Bearer ".
     */
    private fun bearerHeader(): String? {
        val accessToken = authManager.getAccessToken()
        return if (accessToken.isNullOrEmpty()) {
            null
        } else {
            "Bearer $accessToken"
        }
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        val headerValue = bearerHeader()

        // Returning null makes OkHttp stop and return the failed response. For example, a request
        // sent with "Bearer a" while the token is now "b" is retried with "Bearer b". If that
        // retry also fails, both headers match and retrying stops.
        return if (headerValue.isNullOrEmpty() || !isHeaderStale(response, headerValue)) {
            null
        } else {
            response.request.newBuilder().header("Authorization", headerValue).build()
        }
    }

    private fun isHeaderStale(response: Response, proposedHeader: String): Boolean {
        val header = response.request.header("Authorization")

        return proposedHeader != header
    }

    companion object
}
