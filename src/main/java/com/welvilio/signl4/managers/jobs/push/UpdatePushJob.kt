package com.welvilio.signl4.managers.jobs.push

import android.content.SharedPreferences
import com.android.volley.Request
import com.android.volley.VolleyError
import com.android.volley.o.m
import com.birbit.android.jobqueue.o
import com.welvilio.signl4.di.ApplicationGraph
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.api.model.DeviceBase
import com.welvilio.signl4.api.model.DeviceRegistration
import com.welvilio.signl4.web.GsonRequest
import com.welvilio.signl4.utils.LogConfig
import com.google.gson.l
import javax.inject.Inject

class UpdatePushJob(
        private val mRegistrationId: String,
        private val mDeviceInfo: DeviceBase)
    : JsonRequestJob(o(1).k("UpdatePushJob").j()) {

    @Inject lateinit var sharedPreferences: SharedPreferences

    /**
     * PUTs mDeviceInfo to the entry named by mRegistrationId.
     */
    override fun createRequest(future: m<l>): GsonRequest {
        return object: GsonRequest(
                Request.Method.PUT,
                requestManager.buildUrl("mobileapi/devices/%s", mRegistrationId),
                gson.t(mDeviceInfo),
                future,
                future
        ) {
            override fun getAuthToken(): String? {
                return authManager.accessToken
            }
        }
    }

    override fun onResponse(response: l?) {
        val updateResponse = gson.g(response, DeviceRegistration::class.java)
        // The id from the response replaces the stored one, even if it differs from
        // mRegistrationId; a null parse leaves the stored id unchanged.
        if (updateResponse != null) {
            LogConfig.logger.info("Device successfully updated on server")
            sharedPreferences.edit().putString("SHARED_STRING_PUSH_REGISTRATION_ID", updateResponse.registrationId).apply()
        }
    }

    /**
     * Any failure removes the stored registration id, even though mRegistrationId was known before
     * the update.
     */
    override fun onError(error: VolleyError) {
        LogConfig.logger.warn("Something went wrong on device update.")
        sharedPreferences.edit().remove("SHARED_STRING_PUSH_REGISTRATION_ID").apply()
    }

    override fun injectComponent(managerComponent: ApplicationGraph) {
        super.injectComponent(managerComponent)
        managerComponent.injectLocaleHandler(this)
    }
}
