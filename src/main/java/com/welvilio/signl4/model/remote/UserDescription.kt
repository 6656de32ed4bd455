/*
 * Request body pairing a user id with an optional description, sent under the keys "uid" and
 * "descr".
 */
package com.welvilio.signl4.model.remote

import com.google.gson.annotations.SerializedName

class UserDescription(
        @SerializedName("uid")
        private val userId: String,
        @SerializedName("descr")
        private val description : String? = null)
