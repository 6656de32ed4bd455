/*
 * Carries login credentials plus language and timezone, which Gson writes under the short keys
 * mail, pwd, lang and tmz.
 */
package com.welvilio.signl4.api.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LoginRequest(
    @field:SerializedName("mail")
    val mailAddress: String,
    @field:SerializedName("pwd")
    val password: String,
    @field:SerializedName("lang")
    private val language: String,
    @field:SerializedName("tmz")
    private val timezone: String
) : Serializable
