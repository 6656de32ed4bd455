/*
 * Wraps a code that Gson writes under the key code.
 */
package com.welvilio.signl4.api.model

import com.google.gson.annotations.SerializedName

class VerificationCode(@field:SerializedName("code") private var code: String)
