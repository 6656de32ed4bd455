/*
 * Runs a browser-tab authorization round trip for one provider and reports the outcome as this
 * activity's result. onCreate reads the provider from the launch extras or saved state and
 * connects the tab helper. The first onResume opens the authorization page. The redirect comes
 * back through RedirectUriReceiverActivity and createRedirectIntent, onNewIntent swaps in that
 * intent, and the next onResume extracts the code, hands it to AuthManager and finishes. The
 * authStarted flag decides which of these two passes onResume takes, so it is saved across
 * recreation.
 */
package com.welvilio.signl4.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.utils.auth.CustomTabsAuthHelper
import com.welvilio.signl4.utils.LogConfig.logger
import javax.inject.Inject

class AuthorizationManagementActivity : BaseActivity() {
    @Inject
    lateinit var authManager: AuthManager
    private lateinit var tabManager: CustomTabsAuthHelper
    private var authStarted: Boolean = false
    private var authProvider: Int = 0


    /**
     * Reads the "code" query parameter: a redirect ending in ?code=abc&state=x yields "abc", while
     * a null uri or one without that parameter yields null. Both outcomes are logged.
     */
    private fun extractAuthCode(uri: Uri?): String? {
        var authCode =
            if (uri != null && uri.queryParameterNames?.contains("code") == true) {
                uri.getQueryParameter("code")
            } else {
                null
            }


        if (!authCode.isNullOrEmpty()) {
            logger.info("Received authentication code from external login")
        } else {
            logger.warn("Didn't receive an authentication code in redirect url: $uri")
        }

        return authCode
    }


    private fun setCanceledResult() {
        setResult(Activity.RESULT_CANCELED)
    }

    private fun handleRedirect() {
        val authCode = extractAuthCode(intent.data)

        // Set the result of the activity and hand the code to the auth manager
        if (!authCode.isNullOrEmpty()) {
            // confirm we have the authorization code, and store it to preferences
            AsyncTask.execute { authManager.setPreference(authCode, authProvider) }
            // The code is stored on a background thread, so RESULT_OK is set without waiting for
            // that store to finish.
            setResult(Activity.RESULT_OK)
        } else {
            setCanceledResult()
        }
    }

    private fun startAuthorization() {
        // getPreference with the provider id supplies the authorization address as a string, and
        // the tab is opened off the main thread.
        val authUri = Uri.parse(authManager.getPreference(authProvider))
        AsyncTask.execute { tabManager.openAuthUri(authUri) }
    }

    override fun registerReceivers() {
    }


    private fun readState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }

        authStarted = savedInstanceState.getBoolean("KEY_AUTHORIZATION_STARTED", false)
        // A missing provider key yields -1 here, unlike the field's default of 0.
        authProvider = savedInstanceState.getInt("KEY_AUTHORIZATION_PROVIDER", -1)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectAuthorizationManagementActivity(this)

        tabManager = CustomTabsAuthHelper(this)
        tabManager.connect()
        if (savedInstanceState == null) {
            readState(intent.extras)
        } else {
            readState(savedInstanceState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        tabManager.disconnect()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Replacing the intent lets the next onResume see the redirect's data; otherwise
        // intent.data would still be the launch intent's.
        setIntent(intent)
    }

    override fun onResume() {
        super.onResume()

        // Any resume after the first means the user came back, either by redirect with data or by
        // leaving the tab without it (cancelled). The activity finishes in both cases.
        if (!authStarted) {
            authStarted = true
            startAuthorization()
        } else {
            if (intent.data != null) {
                handleRedirect()
            } else {
                setCanceledResult()
            }

            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Persisting the flag stops a recreated activity from opening the authorization page a
        // second time.
        outState.putBoolean("KEY_AUTHORIZATION_STARTED", authStarted)
        outState.putInt("KEY_AUTHORIZATION_PROVIDER", authProvider)
    }

    companion object {
        fun createRedirectIntent(context: Context?, uri: Uri?): Intent {
            val result = Intent(context, AuthorizationManagementActivity::class.java)
            result.data = uri
            // SINGLE_TOP with CLEAR_TOP sends the redirect to an existing instance on the back
            // stack through onNewIntent instead of stacking a new one.
            result.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP
            )
            return result
        }

        fun createIntent(context: Context?, provider: Int): Intent {
            val result = Intent(context, AuthorizationManagementActivity::class.java)
            result.putExtra("KEY_AUTHORIZATION_PROVIDER", provider)
            return result
        }
    }
}
