/*
 * Serves the Android account framework by handing addAccount and getAuthToken to the injected
 * AuthManager. The other callbacks return fixed answers: null, a constant label, or a false
 * feature check.
 */
package com.welvilio.signl4.managers

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager.KEY_BOOLEAN_RESULT
import android.accounts.NetworkErrorException
import android.content.Context
import android.os.Bundle
import com.welvilio.signl4.AppController
import com.welvilio.signl4.managers.auth.AuthManager
import javax.inject.Inject

class SignlAccountAuthenticator(context: Context) : AbstractAccountAuthenticator(context)  {

    @Inject lateinit var authManager: AuthManager

    /**
     * The cast throws ClassCastException unless the context passed in is the AppController
     * instance, so this must be built with the application object.
     */
    init {
        (context as AppController).managerComponent.injectSignlAccountAuthenticator(this)
    }

    /**
     * Only the response and the two type arguments are passed on; requiredFeatures and options are
     * ignored.
     */
    override fun addAccount(response: AccountAuthenticatorResponse,
                            accountType: String,
                            authTokenType: String?,
                            requiredFeatures: Array<String>?,
                            options: Bundle): Bundle? =
            authManager.addAccount(response, accountType, authTokenType)

    /**
     * confirmCredentials, editProperties and updateCredentials return null and do not touch the
     * response.
     */
    override fun confirmCredentials(response: AccountAuthenticatorResponse,
                                    account: Account,
                                    options: Bundle?): Bundle? = null

    override fun editProperties(response: AccountAuthenticatorResponse,
                                accountType: String): Bundle? = null

    @Throws(NetworkErrorException::class)
    override fun getAuthToken(response: AccountAuthenticatorResponse,
                              account: Account,
                              authTokenType: String,
                              options: Bundle): Bundle? =
            authManager.getAuthToken(response, account, authTokenType)

    /**
     * For example, the type "x" gives "x (Label)".
     */
    override fun getAuthTokenLabel(authTokenType: String): String = "$authTokenType (Label)"

    override fun hasFeatures(response: AccountAuthenticatorResponse,
                             account: Account,
                             features: Array<String>): Bundle = Bundle().apply {
        // Reports false for every request, so the account never counts as having any requested
        // feature.
        putBoolean(KEY_BOOLEAN_RESULT, false)
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse,
                                   account: Account,
                                   authTokenType: String?,
                                   options: Bundle?): Bundle? = null
}
