/*
 * Holds the uid parsed by Gson; it stays null if absent.
 */
package com.welvilio.signl4.api.model

import com.google.gson.annotations.SerializedName

class UserIdResponse {
    @SerializedName("uid")
    private var uid: String? = null
}
