/*
 * Registers this device with the server and keeps the registration id the server returns in
 * SharedPreferences. The device description is serialized to JSON when the request is built. A
 * successful parse stores the new id. A network or HTTP error removes any stored id, so after a
 * failure no id is left in preferences.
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

class RegisterPushJob(private val deviceInfo: DeviceBase)
    : JsonRequestJob(Params(1).setGroupId("RegisterPushJob").persist().requireNetwork()) {

    @Inject lateinit var sharedPreferences: SharedPreferences

    override fun createRequest(future: RequestFuture<JsonElement>): GsonRequest {
        return object: GsonRequest(
                Request.Method.POST,
                requestManager.formatUrl("mobileapi/devices"),
                gson.toJson(deviceInfo),
                future,
                future
        ) {
            override val authToken: String?
                get() = authManager.getAccessToken()
        }
    }

    override fun onResponse(response: JsonElement?) {

        val registrationResponse = gson.fromJson(response, DeviceRegistration::class.java)
        // An empty or JSON-null body parses to null; in that case nothing is logged or stored, and
        // any previously stored id stays.
        if (registrationResponse != null) {
            LogConfig.logger.info("Device successfully registered on server")
            sharedPreferences.edit().putString("SHARED_STRING_PUSH_REGISTRATION_ID", registrationResponse.registrationId).apply()
        }
    }

    override fun onError(error: VolleyError) {

        LogConfig.logger.warn("Something went wrong on device registration.")
        // The stored id is removed on any error, including one from a server that may still hold
        // the old registration.
        sharedPreferences.edit().remove("SHARED_STRING_PUSH_REGISTRATION_ID").apply()
    }

    override fun inject(managerComponent: ApplicationGraph) {
        super.inject(managerComponent)
        managerComponent.injectRegisterPushJob(this)
    }
}
