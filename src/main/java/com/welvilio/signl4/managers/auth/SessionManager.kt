/*
 * Declares session setup from a Context, verification-code checks per user, saving a refresh token
 * for a user, and starting a session from a token.
 */
package com.welvilio.signl4.managers.auth

import android.content.Context
import com.welvilio.signl4.api.model.VerificationCode

interface SessionManager {
    fun initialize(context: Context)
    fun verifyCode(userId:String, code: VerificationCode)

    fun saveSession(refreshToken: String, userId: String)
    fun startSession(sessionToken: String)
}
