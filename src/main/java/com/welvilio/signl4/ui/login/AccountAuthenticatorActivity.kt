package com.welvilio.signl4.ui.login

import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.os.Bundle
import com.welvilio.signl4.adapters.BaseActivity

open class AccountAuthenticatorActivity : BaseActivity() {
    private var response: AccountAuthenticatorResponse? = null
    private var result: Bundle? = null

    override fun registerReceivers() {}

    /**
     * Answers the account manager request once: the stored bundle if set, otherwise a cancel.
     * Clearing response stops a later finish from answering again.
     */
    override fun finish() {
        response?.let {
            result?.let{
                response?.onResult(result)
            } ?: response?.onError(AccountManager.ERROR_CODE_CANCELED, "canceled")

            response = null
        }
        super.finish()
    }


    /**
     * Set the result that is to be sent as the result of the request that caused this
     * Activity to be launched. If result is null or this method is never called then
     * the request will be canceled.
     * @param result this is returned as the result of the AbstractAccountAuthenticator request
     */
    fun setResultBundle(result: Bundle?) {
        this.result = result
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this extra, response stays null and finish reports nothing.
        response = intent.getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE)
        response?.onRequestContinued()
    }
}
