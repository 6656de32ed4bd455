/*
 * A Robolectric shadow whose addAccount and getAuthToken call SignlAccountAuthenticator directly.
 * Each returns the authenticator's bundle inside a future that is already finished. The callback
 * and handler arguments are ignored.
 */
package com.welvilio.signl4

import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import android.accounts.IAccountAuthenticatorResponse
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.welvilio.signl4.managers.SignlAccountAuthenticator
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAccountManager
import java.util.concurrent.TimeUnit

/**
 * The host's part of the account service for the tests: addAccount and getAuthToken go to the
 * app's own authenticator, as Android's AccountManager does (a cached token is returned as is).
 */
@Implements(AccountManager::class)
class HostAccountManager : ShadowAccountManager() {
    /**
     * Anything the authenticator reports later through this response (a result, a continuation or
     * an error) is dropped. Only the bundle it returns counts.
     */
    private val response = AccountAuthenticatorResponse(object : IAccountAuthenticatorResponse.Stub() {
        override fun onResult(result: Bundle?) {}
        override fun onRequestContinued() {}
        override fun onError(code: Int, message: String?) {}
    })

    /**
     * A new authenticator is built for each call on the Robolectric application, so no
     * authenticator instance is reused between calls.
     */
    private fun authenticator() = SignlAccountAuthenticator(RuntimeEnvironment.getApplication())

    @Implementation
    override fun addAccount(accountType: String, authTokenType: String?, requiredFeatures: Array<String>?,
                            addAccountOptions: Bundle?, activity: Activity?,
                            callback: AccountManagerCallback<Bundle>?, handler: Handler?): AccountManagerFuture<Bundle> {
        // Null options become an empty bundle, and a null result becomes an empty bundle too, so
        // the future never holds null.
        val result = authenticator().addAccount(response, accountType, authTokenType, requiredFeatures, addAccountOptions ?: Bundle()) ?: Bundle()
        // When the authenticator asks for a screen through KEY_INTENT, that screen is started from
        // the given activity. With no activity, nothing starts.
        result.getParcelable<Intent>(AccountManager.KEY_INTENT)?.let { activity?.startActivity(it) }
        return done(result)
    }

    @Implementation
    override fun getAuthToken(account: Account, authTokenType: String, options: Bundle?, notifyAuthFailure: Boolean,
                              callback: AccountManagerCallback<Bundle>?, handler: Handler?): AccountManagerFuture<Bundle> {
        // A token already stored for this account and type is returned without asking the
        // authenticator.
        val cached = peekAuthToken(account, authTokenType)
        return done(if (cached != null) Bundle().apply { putString(AccountManager.KEY_AUTHTOKEN, cached) }
                    else authenticator().getAuthToken(response, account, authTokenType, options ?: Bundle()) ?: Bundle())
    }

    /**
     * The future is done from the start and cannot be cancelled, so getResult returns at once
     * whatever the timeout.
     */
    private fun done(result: Bundle) = object : AccountManagerFuture<Bundle> {
        override fun cancel(mayInterruptIfRunning: Boolean) = false
        override fun isCancelled() = false
        override fun isDone() = true
        override fun getResult() = result
        override fun getResult(timeout: Long, unit: TimeUnit?) = result
    }
}
