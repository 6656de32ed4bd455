/*
 * User profile as Gson reads it, with short JSON keys such as "fname" and "imglastmod" mapped to
 * readable property names; numeric fields stay 0 and the others stay null when their keys are
 * absent.
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName
import java.util.Date

class UserRemote {
    @SerializedName("color")
    var color: Int = 0
        private set
    @SerializedName("mail")
    var email: String? = null
        private set
    @SerializedName("id")
    var id: String? = null
        private set
    @SerializedName("imglastmod")
    var imageLastModified: Date? = null
        private set
    @SerializedName("language")
    var language: String? = null
        private set
    @SerializedName("fname")
    var firstName: String? = null
        private set
    /**
     * Two separate keys: "phoneNumber" is a nested object with country code and validation, while
     * "phonum" below is a plain string.
     */
    @SerializedName("phoneNumber")
    var phoneNumberInfo: PhoneNumberRemote? = null
        private set
    @SerializedName("phonum")
    var phoneNum: String? = null
        private set
    @SerializedName("timezone")
    var timezone: String? = null
        private set
    @SerializedName("status")
    var status: Int = 0
        private set
}
