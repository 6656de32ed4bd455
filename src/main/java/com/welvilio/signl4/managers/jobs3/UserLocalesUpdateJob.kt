/*
 * PUTs a user's language and timezone to the server. On success it logs and calls
 * LocalePrefs.saveLocaleAndTimezone; on failure it only logs. The single id keeps at most one such
 * job queued. Because the job is not persisted, it does not survive an app restart.
 */
package com.welvilio.signl4.managers.jobs3

import com.android.volley.Request.Method
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.api.model.LanguageSettings
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.LocalePrefs
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.JsonElement

class UserLocalesUpdateJob(
        private val userId: String,
        private val language: String,
        private val timezone: String) : JsonRequestJob(
        Params(UI_HIGH).setSingleId("UpdateUserLocalesJob").requireNetwork()) {

    override fun onError(error: VolleyError) {
        LogConfig.logger.error(error, "Could not update user locales to: $language - $timezone")
    }

    override fun onResponse(response: JsonElement?) {
        LogConfig.logger.info("User locales updated to: $language - $timezone")
        // Only the context is passed in, so what gets saved is read inside LocalePrefs rather than
        // taken from this job's language and timezone.
        LocalePrefs.saveLocaleAndTimezone(applicationContext)
    }

    override fun createRequest(startedResponse: RequestFuture<JsonElement>): GsonRequest {
        val userLocalesUrl = requestManager.formatUrl("mobileapi/users/%s/locale", userId)

        // The body holds exactly the language and timezone strings given to the constructor.
        val l = LanguageSettings(language, timezone)
        val json = gson.toJson(l)

        return object : GsonRequest(Method.PUT, userLocalesUrl, json, startedResponse, startedResponse) {

            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    companion object {
        /**
         * Queue priority handed to Params for this job.
         */
        private const val UI_HIGH = 10
    }
}
