/*
 * Builds Retrofit instances for the stored endpoint and rebuilds them when it changes. Both share
 * one Gson converter with a Date adapter; one uses the authenticated client, the other the plain
 * one.
 */
package com.welvilio.signl4.network.endpoint

import com.welvilio.signl4.utils.DateTypeAdapter
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Date

/**
 * Provides instances of retrofit
 */
class RetrofitProvider(
        private val builder: HttpClientFactory,
        private val endpointStorage: EndpointStorage) {
    /**
     * Must stay above the init block: Kotlin runs initializers in order, and build2 reads this
     * value.
     */
    private val converterFactory = GsonConverterFactory.create(
            GsonBuilder()
                    .registerTypeAdapter(Date::class.java, DateTypeAdapter())
                    .create()
    )

    private lateinit var plainRetrofit: Retrofit

    lateinit var authenticatedRetrofit: Retrofit
        private set

    /**
     * Builds first so the lateinit properties are set before anyone reads them. Registering the
     * rebuild replaces any listener already on endpointStorage.
     */
    init {
        build2()
        endpointStorage.onChanged = { build2() }
    }

    /**
     * Reads endpoint.url on each call, so both instances move to the new base URL; callers holding
     * an earlier Retrofit keep the old one.
     */
    private fun build2() {
        authenticatedRetrofit = Retrofit.Builder()
                .baseUrl(endpointStorage.endpoint.url)
                .client(builder.createAuthenticatedClient())
                .addConverterFactory(converterFactory)
                .build()

        plainRetrofit = Retrofit.Builder()
                .baseUrl(endpointStorage.endpoint.url)
                .client(builder.createClient())
                .addConverterFactory(converterFactory)
                .build()
    }
}
