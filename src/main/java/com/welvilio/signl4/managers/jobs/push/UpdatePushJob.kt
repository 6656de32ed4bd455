/*
 * Sends an updated device description for an existing registration id with a PUT. It then records
 * the id the server answers with. On success, the id from the response overwrites the stored one,
 * which can differ from mRegistrationId if the server issues a new one. On failure, the stored id
 * is removed, just as RegisterPushJob does, so both jobs leave preferences without an id after an
 * error.
 */
package com.welvilio.signl4.managers.jobs.push

import android.content.SharedPreferences
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.api.model.DeviceBase
import com.welvilio.signl4.api.model.DeviceRegistration
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.JsonElement
import javax.inject.Inject

class UpdatePushJob(
        private val mRegistrationId: String,
        private val mDeviceInfo: DeviceBase)
    : JsonRequestJob(Params(1).setGroupId("UpdatePushJob").requireNetwork()) {

    @Inject lateinit var sharedPreferences: SharedPreferences

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object: GsonRequest(
                Request.Method.PUT,
                requestManager.formatUrl("mobileapi/devices/%s", mRegistrationId),
                gson.toJson(mDeviceInfo),
                future,
                future
        ) {
            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    override fun onResponse(response: JsonElement?) {
        val updateResponse = gson.fromJson(response, DeviceRegistration::class.java)
        // A null parse, from an empty or JSON-null body, leaves the stored id untouched and logs
        // nothing.
        if (updateResponse != null) {
            LogConfig.logger.info("Device successfully updated on server")
            sharedPreferences.edit().putString("SHARED_STRING_PUSH_REGISTRATION_ID", updateResponse.registrationId).apply()
        }
    }

    override fun onError(error: VolleyError) {
        LogConfig.logger.warn("Something went wrong on device update.")
        sharedPreferences.edit().remove("SHARED_STRING_PUSH_REGISTRATION_ID").apply()
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectUpdatePushJob(this)
    }
}
