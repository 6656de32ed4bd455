/*
 * Keeps the backend base URL in SharedPreferences and notifies one listener when it changes. The
 * stored value is the URL itself, and reading it maps it back to an Endpoint constant.
 */
package com.welvilio.signl4.network.endpoint

import android.content.SharedPreferences

class EndpointStorage(private val preferences: SharedPreferences) {
    /**
     * A single slot: assigning it replaces any earlier listener, and RetrofitProvider assigns it
     * in its init block.
     */
    var onChanged: () -> Unit = {}

    var endpoint: Endpoint
        get() {
            val serverEndpointUrl = preferences.getString(SHARED_SERVER_ENDPOINT_KEY, null)

            // A missing key, or a URL that matches no constant, falls back to PRODUCTION.
            return Endpoint.values().firstOrNull { it.url == serverEndpointUrl }
                ?: Endpoint.PRODUCTION
        }
        set(value) {
            // apply() updates the in-memory values at once and writes to disk later, so onChanged
            // already sees the new endpoint through the getter.
            preferences.edit().putString(SHARED_SERVER_ENDPOINT_KEY, value.url).apply()
            onChanged()
        }

    /**
     * Each URL is fixed when the enum is initialized, so LOCAL reads its system property only
     * once.
     */
    enum class Endpoint(val url: String) {
        PRODUCTION("https://connect.alerts.example/"),
        RC("https://rcconnect.alerts.example/"),
        DEVELOPMENT("https://devconnect.alerts.example/"),
        DEV_1("https://dev1.staging.example/"),
        DEV_2("https://dev2.staging.example/"),
        DEV_3("https://dev3.staging.example/"),
        DEV_4("https://dev4.staging.example/"),
        DEV_5("https://dev5.staging.example/"),
        DEV_6("https://dev6.staging.example/"),
        DEV_7("https://dev7.staging.example/"),
        // the stub backend on this machine (stubs/backend), at the URL of the system property
        // signl4.endpoint
        LOCAL(System.getProperty("signl4.endpoint", "http://localhost:8080/"))
    }

    companion object {
        private const val SHARED_SERVER_ENDPOINT_KEY = "SHARED_SERVER_ENDPOINT_KEY"
    }
}
