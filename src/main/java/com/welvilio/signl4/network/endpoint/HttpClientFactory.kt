/*
 * Builds OkHttp clients that share a 10-second connect timeout and the logging interceptor; only
 * the authenticated one carries AuthInterceptor.
 */
package com.welvilio.signl4.network.endpoint

import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.utils.LogConfig
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class HttpClientFactory(private val authManager: AuthManager) {
    /**
     * No Authorization header is added up front; one is set only when a challenge calls the
     * authenticator. Each call builds a new client.
     */
    fun createAuthenticatedClient(): OkHttpClient {
        return OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .addInterceptor(LogConfig.httpLoggingInterceptor)
                .authenticator(AuthInterceptor(authManager))
                .build()
    }

    fun createClient(): OkHttpClient = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .addInterceptor(LogConfig.httpLoggingInterceptor)
            .build()
}
