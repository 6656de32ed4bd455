/*
 * Sends a phone number to the server, either to register it or, once a validation code is present,
 * to confirm it with that code. The result is reported as a local broadcast,
 * FILTER_PHONENUMBER_VALIDATION_COMPLETE. Whether PhoneContactAddress.validationCode is empty
 * decides three things: the endpoint chosen in createRequest, which branch onResponse takes, and
 * the CODE_VALIDATION extra that onError sets.
 */
package com.welvilio.signl4.managers.jobs3

import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.android.volley.Request.Method
import com.android.volley.VolleyError
import com.android.volley.toolbox.RequestFuture
import com.birbit.android.jobqueue.Params
import com.welvilio.signl4.database.PhoneContactAddress
import com.welvilio.signl4.managers.jobs.JsonRequestJob
import com.welvilio.signl4.web.GsonRequest
import com.google.gson.JsonElement

class PhoneValidationJob(
        private val userId: String,
        private val phoneContactAddress: PhoneContactAddress) : JsonRequestJob(
        Params(UI_HIGH).setGroupId("ValidatePhoneNumberJob").setSingleId("ValidatePhoneNumberJob").requireNetwork()) {

    /**
     * Every failure reports the number as not valid. The CODE_VALIDATION extra tells receivers
     * which step failed.
     */
    override fun onError(error: VolleyError) {
        val intent = Intent("FILTER_PHONENUMBER_VALIDATION_COMPLETE")
        intent.putExtra("EXTRA_BOOL_PHONENUMBER_CODE_VALIDATION", !TextUtils.isEmpty(phoneContactAddress.validationCode))
        intent.putExtra("EXTRA_BOOL_PHONENUMBER_VALID", false)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun onResponse(response: JsonElement?) {
        // During the code step, any successful response counts as valid and the body is never
        // parsed.
        if (!TextUtils.isEmpty(phoneContactAddress.validationCode)) {
            val intent = Intent("FILTER_PHONENUMBER_VALIDATION_COMPLETE")
            intent.putExtra("EXTRA_BOOL_PHONENUMBER_CODE_VALIDATION", true)
            intent.putExtra("EXTRA_BOOL_PHONENUMBER_VALID", true)
            LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            return
        }
        // During the registration step, the body is read as a PhoneContactAddress. A null response
        // yields null here.
        val phoneValidationResponse = gson.fromJson(response, PhoneContactAddress::class.java)

        val intent = Intent("FILTER_PHONENUMBER_VALIDATION_COMPLETE")
        intent.putExtra("EXTRA_BOOL_PHONENUMBER_CODE_VALIDATION", false)
        // validation status 2 marks the number as invalid
        intent.putExtra("EXTRA_BOOL_PHONENUMBER_VALID", phoneValidationResponse == null || phoneValidationResponse.validationStatus != 2)
        // This holds the server's version of the number. It is null when the body could not be
        // parsed.
        intent.putExtra("EXTRA_STRING_PHONENUMBER_CORRECTED", phoneValidationResponse?.phoneNumber)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
    }

    override fun createRequest(startedResponse: RequestFuture<JsonElement>): GsonRequest {
        // The endpoint is chosen by whether a code is present, and %s is filled with userId. With
        // no code the number is registered; with a code it is confirmed.
        val phoneValidationUrl = requestManager.formatUrl(
                if (TextUtils.isEmpty(phoneContactAddress.validationCode))
                    "mobileapi/users/%s/setPhoneNumber"
                else
                    "mobileapi/users/%s/validatePhoneNumber",
                userId)

        // The whole address object is posted, so the validation code travels with the number once
        // it is set.
        val json = gson.toJson(phoneContactAddress)

        return object : GsonRequest(Method.POST, phoneValidationUrl, json, startedResponse, startedResponse) {

            // The token is read from authManager each time the request asks for it, not captured
            // when the request is built.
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
