/*
 * Phone number with its country code and a numeric validation status, read by Gson; the status
 * stays 0 if its key is absent.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName

class PhoneNumberRemote {
    @SerializedName("phoneNumber")
    var phoneNumber: String? = null
        private set

    @SerializedName("countryCode")
    var countryCode: String? = null
        private set

    @SerializedName("validationStatus")
    var validationStatus: Int = 0
        private set
}
