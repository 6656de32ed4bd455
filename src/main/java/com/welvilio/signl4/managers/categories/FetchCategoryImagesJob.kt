/*
 * Fetches the server's list of category image ids, caches them and tells listeners whether the
 * fetch worked. The request built in createRequest hands its result through the RequestFuture,
 * which Volley uses as both the success and the error listener. A parsed response goes to
 * onResponse, which writes the ids and the next-refresh time to SharedPreferences and then
 * broadcasts them. A failure goes to onError, which broadcasts only a false success flag and
 * leaves the stored values as they were. Both paths use the same intent action, so one receiver
 * sees either outcome.
 */
package com.welvilio.signl4.managers.categories

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import android.content.SharedPreferences
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class FetchCategoryImagesJob
    : JsonRequestJob(Params(1).setSingleId("FetchCategoryImagesJob").requireNetwork()) {

    @Inject lateinit var preferences: SharedPreferences

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {

        return object: GsonRequest(
                Request.Method.GET,
                requestManager.formatUrl("mobileapi/categories/images"),
                future,
                future
        ) {
            /**
             * The token is read once, when the request object is built, and the getter below
             * returns that saved value; the other jobs read the token afresh on each access.
             */
            private val token: String? = authManager.getAccessToken()

            override val authToken: String?
                get() = token
        }
    }

    override fun onResponse(response: JsonElement?) {

        // Gson returns null for a null or JSON-null body, so the empty-array fallback below turns
        // that case into an empty result rather than a crash.
        var result = gson.fromJson(response, Array<String>::class.java)

        if (result == null) {
            result = arrayOf()
        }
        // Store the lower-cased ids and schedule the next refresh in one hour
        preferences.edit()
                .putStringSet("SHARED_SET_STRING_CATEGORY_IMAGES",
                        HashSet<String>(result.map({ it.toLowerCase() })))
                .putLong("SHARED_LONG_CATEGORY_IMAGES_NEXT_UPDATE", System.currentTimeMillis() + TimeUnit.HOURS.toMillis(1L))
                .apply()

        val intent = Intent("FILTER_CATEGORY_IMAGES_LOADED")
        intent.putExtra("EXTRA_ARRAY_STRING_CATEGORY_IMAGES_SUCCESS", true)
        // The broadcast carries the ids as the server sent them, not lower-cased: for ["AbC",
        // "abc"], the stored set holds just "abc", while the extra holds both strings.
        intent.putExtra("EXTRA_ARRAY_STRING_CATEGORY_IMAGES_IDS", result)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onError(error: VolleyError) {

        val intent = Intent("FILTER_CATEGORY_IMAGES_LOADED")
        intent.putExtra("EXTRA_ARRAY_STRING_CATEGORY_IMAGES_SUCCESS", false)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectFetchCategoryImagesJob(this)
    }
}
