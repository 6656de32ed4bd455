/*
 * Declares token access, endpoint choice, account-authenticator hooks that return Bundles,
 * credential storage, login from an Activity, token renewal, session and data clearing, and
 * preferences read and written by Int key. The upload and JSON jobs read getAccessToken for their
 * requests and call clearSession on an auth failure, the upload job posting that call to the main
 * thread.
 */
package com.welvilio.signl4.managers.auth

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.NetworkErrorException
import android.app.Activity
import android.os.Bundle
import com.welvilio.signl4.network.endpoint.EndpointStorage

interface AuthManager {
    fun getAccessToken(): String?
    fun getCurrentToken(): EndpointStorage.Endpoint
    fun getToken(conversation: Boolean): String?
    fun isLoggedIn(): Boolean
    fun setEndpoint(endpoint: EndpointStorage.Endpoint)
    fun getLoginState(): Int
    fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String?): Bundle
    fun saveCredentials(username: String, password: String)
    /**
     * This is the only member declared to throw, so Java callers must catch or declare
     * NetworkErrorException.
     */
    @Throws(NetworkErrorException::class)
    fun getAuthToken(response: AccountAuthenticatorResponse, account: Account, authTokenType: String): Bundle
    fun login(activity: Activity)
    fun renewTokens()
    fun clearUserData()
    fun clearSession()
    fun setPreference(value: String, key: Int)
    fun getPreference(key: Int): String
}
