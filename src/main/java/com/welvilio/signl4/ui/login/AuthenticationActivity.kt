/*
 * Hosts either the login or the signup fragment in one container and switches between them,
 * carrying over the typed email. mode tracks which one is shown: 0 means login and 1 means signup.
 * onCreate picks the first fragment from the stored user id, or takes the one the fragment manager
 * restored. The provider buttons start AuthorizationManagementActivity with request code 40. In
 * signup mode the terms must be accepted first. A successful result shows the loading state, and
 * addAccount passes the account name and type to the base class's setResultBundle. When the
 * analytics certificate check passes, help cards are marked read and a tap on the header opens an
 * endpoint selection dialog.
 */
package com.welvilio.signl4.ui.login

import android.accounts.AccountManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.welvilio.signl4.R
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.HelpCardsPrefs
import com.welvilio.signl4.utils.auth.ExternalAccountHelper
import com.google.android.material.textfield.TextInputEditText

class AuthenticationActivity : AccountAuthenticatorActivity() {
    companion object {
        private const val EXTRA_INPUT_EMAIL = "EXTRA_INPUT_EMAIL"
        /**
         * Provider codes passed to AuthorizationManagementActivity.createIntent by the three
         * external-account buttons.
         */
        private const val AUTHORIZATION_PROVIDER_MICROSOFT = 0
        private const val AUTHORIZATION_PROVIDER_GOOGLE = 1
        private const val AUTHORIZATION_PROVIDER_APPLE = 2
    }

    lateinit var userManager: UserManager
    lateinit var accountHelper: AuthManager

    /**
     * These are vars because after recreation they are replaced by the fragments the manager
     * restored, so switching acts on the fragments actually shown.
     */
    private var loginFragment = LoginFragment()
    private var signupFragment = SignupFragment()

    /**
     * 0 means login and 1 means signup. onCreate overwrites the initial 1 whenever the layout has
     * a fragment container.
     */
    private var mode = 1

    /**
     * In signup mode nothing starts until the signup fragment reports that the terms are accepted;
     * login mode skips this check.
     */
    private fun launchAuthorization(provider: Int) {
        if (mode == 1) {
            if (!signupFragment.validateTermsAccepted()) {
                return
            }
        }
        // Request code 40 must match the check in onActivityResult.
        startActivityForResult(AuthorizationManagementActivity.createIntent(this, provider), 40)
    }

    private fun switchLoginSignup() {
        val fragmentSource = if (mode == 0) signupFragment else loginFragment
        // Reads the email from the field of the fragment being left (LOGIN_EMAIL in login mode). A
        // missing field or text becomes "".
        val previousEmail = findViewById<TextInputEditText?>(if (mode == 0) R.id.LOGIN_EMAIL else R.id.signup_email)?.text?.toString()
                ?: ""
        // The label is chosen for the mode being entered. Leaving login sets the text shown in
        // signup, and the reverse.
        findViewById<Button>(R.id.account_switch).setText(if (mode == 0) R.string.signup_switch_to_login else R.string.login_switch_to_signup)
        mode = if (mode == 0) 1 else 0
        val newFragment = if (mode == 0) loginFragment else signupFragment
        newFragment.arguments = (fragmentSource.arguments ?: Bundle()).apply {
            putString(EXTRA_INPUT_EMAIL, previousEmail)
        }
        // Going to login enters from the left and exits to the right, and going to signup uses the
        // mirrored animations.
        supportFragmentManager.beginTransaction().setCustomAnimations(
            if (mode == 0) R.anim.enter_left else R.anim.enter_right,
            if (mode == 0) R.anim.exit_right else R.anim.exit_left
        ).replace(R.id.account_placeholder, newFragment)
                .commit()
    }

    /**
     * Uses userId as the account name under a fixed account type.
     */
    fun addAccount(userId: String?) {
        val bundle = Bundle()
        bundle.putString(AccountManager.KEY_ACCOUNT_NAME, userId)
        bundle.putString(AccountManager.KEY_ACCOUNT_TYPE, "com.welvilio.signl4.ACCOUNT")
        setResultBundle(bundle)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful provider flow shows the loading state. Other codes or results leave
        // the UI unchanged, and super still gets every result.
        if (requestCode == 40 && resultCode == Activity.RESULT_OK) {
            setLoading(true)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // true moves the whole task to the background, even if this activity is not its root
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectAuthenticationActivity(this)
        setContentView(R.layout.activity_authentication)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The provider buttons are wired only when an external account config exists; otherwise
        // they and their description are hidden. INVISIBLE keeps their layout space.
        val externalAccountConfig = ExternalAccountHelper.getExternalAccountConfig(this)
        if (!externalAccountConfig.isNullOrEmpty()) {
            findViewById<Button>(R.id.account_microsoft).setOnClickListener { launchAuthorization(AUTHORIZATION_PROVIDER_MICROSOFT) }
            findViewById<Button>(R.id.account_google).setOnClickListener { launchAuthorization(AUTHORIZATION_PROVIDER_GOOGLE) }
            findViewById<Button>(R.id.account_apple).setOnClickListener { launchAuthorization(AUTHORIZATION_PROVIDER_APPLE) }
        } else {
            findViewById<TextView>(R.id.account_external_description).visibility = View.INVISIBLE
            findViewById<Button>(R.id.account_microsoft).visibility = View.INVISIBLE
            findViewById<Button>(R.id.account_google).visibility = View.INVISIBLE
            findViewById<Button>(R.id.account_apple).visibility = View.INVISIBLE
        }

        if (Analytics.instance.isCertTrusted()) {
            HelpCardsPrefs.addHelpCardsRead(this, 127)

            // Header image opens the endpoint selection
            findViewById<ImageView>(R.id.header_image).setOnTouchListener { v, event ->
                when (event.action) {
                    MotionEvent.ACTION_UP -> {
                        EndpointSelectionDialog().show(supportFragmentManager, "selectEndpoint")
                        return@setOnTouchListener v.performClick()
                    }
                }

                return@setOnTouchListener true
            }
        }

        // Returns before any fragment work, so mode keeps its initial value. onStart uses a
        // null-safe call in case the switch button is also absent.
        if (findViewById<View>(R.id.account_placeholder) == null) {
            // no fragment container in this layout
            return
        }
        // The fragment manager has already restored the shown fragment, so its type sets mode and
        // the switch label.
        if (savedInstanceState != null) {
            // no new fragment required, but the restored fragment decides the mode
            when (val restored = supportFragmentManager.findFragmentById(R.id.account_placeholder)) {
                is LoginFragment -> { loginFragment = restored; mode = 0 }
                is SignupFragment -> { signupFragment = restored; mode = 1 }
            }
            findViewById<Button>(R.id.account_switch).setText(if (mode == 0) R.string.login_switch_to_signup else R.string.signup_switch_to_login)
            return
        }

        // select the appropriate fragment now
        val intent = intent
        // An empty stored user id opens signup. Otherwise login opens and the id is placed in the
        // intent as the email to prefill.
        var userEmail = userManager.getUserId()
        val newFragment: Fragment
        if (TextUtils.isEmpty(userEmail)) {
            newFragment = signupFragment
            mode = 1
            findViewById<Button>(R.id.account_switch).setText(R.string.signup_switch_to_login)
        } else {
            newFragment = loginFragment
            intent.putExtra(EXTRA_INPUT_EMAIL, userEmail)
            mode = 0
            findViewById<Button>(R.id.account_switch).setText(R.string.login_switch_to_signup)
        }
        // The fragment receives all the intent extras as its arguments, including
        // EXTRA_INPUT_EMAIL when it was set just above.
        newFragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
                .add(R.id.account_placeholder, newFragment)
                .commit()
    }

    override fun onStart() {
        super.onStart()
        // Wired in onStart with a null-safe call because the layout may have no switch button.
        findViewById<Button>(R.id.account_switch)?.setOnClickListener { view -> switchLoginSignup() }
    }

    /**
     * Returning null leaves starting the action mode to the default handling.
     */
    override fun onWindowStartingSupportActionMode(callback: ActionMode.Callback): ActionMode? = null

    /**
     * Sets a fixed header image and welcome text, skipping either view when the layout lacks it.
     */
    override fun refreshTeamInfo() {
        findViewById<ImageView?>(R.id.header_image)?.setImageResource(R.drawable.header_03_night)
        findViewById<TextView?>(R.id.header_text)?.setText(R.string.authentication_welcome)
    }
}
