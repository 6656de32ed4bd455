/*
 * Runs the login screen. Two text watchers enable the login button only while the email validates
 * and the password is non-empty. The button or the keyboard's Go action hashes the password and
 * hands the credentials to AuthManager on a background thread. Results come back as broadcasts,
 * never as return values: the registration-complete receiver shows an error, opens activation,
 * clears the user cache or finishes the activity, and the user-fetched receiver adds the account
 * and opens the dashboard or shows an error. The loginInProgress and dashboardOpened flags absorb
 * repeated taps and repeated dashboard launches.
 */
package com.welvilio.signl4.ui.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseFragment
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.PushManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.Validation
import com.welvilio.signl4.utils.LogConfig.logger
import com.welvilio.signl4.utils.md5
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class LoginFragment : BaseFragment() {
    /**
     * Set only by the email watcher; the password watcher reuses the last value when it refreshes
     * the button.
     */
    private var emailValid = false
    /**
     * Read from the host activity's intent at the end of onViewCreated; on a successful
     * registration it chooses between clearing the user cache and finishing the activity.
     */
    private var appStart = false
    /**
     * Set in performLogin and cleared only by the registration-complete broadcast, so further
     * login attempts are ignored until that broadcast arrives.
     */
    private var loginInProgress = false
    /**
     * Once true it never resets, so openDashboard acts at most once per fragment instance.
     */
    private var dashboardOpened = false

    /**
     * These lateinit managers are filled by appComponent.injectLoginFragment in onCreate; reading
     * one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var authManager: AuthManager
    lateinit var userManager: UserManager
    lateinit var pushManager: PushManager

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.instance.logScreenView("Login", "LoginFragment")

        requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // The password field is passed in as well; the returned flag is stored so that
                    // later password edits can refresh the button without revalidating the email.
                    emailValid = Validation.validateEmailFields(
                        requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL),
                        requireView().findViewById<TextInputLayout>(R.id.LOGIN_EMAIL_LAYOUT),
                        requireView().findViewById<TextInputEditText>(R.id.LOGIN_PASSWORD))

                    updateLoginButton()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            }
        )

        requireView().findViewById<TextInputEditText>(R.id.LOGIN_PASSWORD).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    updateLoginButton()
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            }
        )

        requireView().findViewById<TextInputEditText>(R.id.LOGIN_PASSWORD).setOnEditorActionListener(
            object : TextView.OnEditorActionListener {

                override fun onEditorAction(textView: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the Go action starts a login and is consumed; any other action returns
                    // false and keeps its default handling.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        performLogin()
                        return true
                    }
                    return false
                }
            }
        )

        requireView().findViewById<Button>(R.id.RESET_PASSWORD_BUTTON)
            .setOnClickListener { showPasswordResetDialog() }

        requireView().findViewById<Button>(R.id.LOGIN_BUTTON).setOnClickListener {
            performLogin()
        }

        // A plain let, not ?.let, so missing arguments also reach the lambda and isNullOrEmpty
        // sends them to the stored user id branch. Example: no argument and a stored id fills the
        // email and focuses the password field, while an empty stored id leaves focus where it
        // was.
        arguments?.getString("EXTRA_INPUT_EMAIL").let { inputEmail ->
            if (inputEmail.isNullOrEmpty()) {
                requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).setText(userManager.getUserId())
                if (!requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).text.isNullOrEmpty()) {
                    requireView().findViewById<TextInputEditText>(R.id.LOGIN_PASSWORD).requestFocus()
                }
            } else {
                requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).setText(inputEmail)
            }
        }

        appStart = requireActivity().intent.getBooleanExtra("EXTRA_BOOL_APP_START", false)
    }

    private fun performLogin() {
        if (loginInProgress) {
            // prevent multiple tap
            return
        }
        // Analytics is enabled only when no preference exists yet, so a stored choice either way
        // is left as it is.
        if (!Analytics.instance.hasAnalyticsPreference(requireContext())) {
            // enable Analytics by default
            Analytics.instance.setEnabled(requireContext(), true)
        }
        loginInProgress = true

        // Both fields are read on the main thread before any work moves to the background.
        val email = requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).text.toString()
        val pass = requireView().findViewById<TextInputEditText>(R.id.LOGIN_PASSWORD).text.toString()
        // The password is sent only as its md5 hash. The loading state set here is cleared by the
        // broadcast receivers, not by this method.
        setLoading(true)
        // save login credentials
        AsyncTask.execute { authManager.saveCredentials(email, pass.md5()) }
    }

    private fun showPasswordResetDialog() {
        // Returns silently when the fragment is no longer attached to an activity.
        val activity = getActivity() ?: return

        val email = requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).text.toString()

        val fragment = ForgotPasswordDialog().also {
            it.arguments = Bundle().also { args ->
                args.putString("ARGUMENT_STRING_EMAIL", email)
            }
            // The listener keeps direct references to the input fields so that it can fill them in
            // once the dialog reports a sent reset.
            it.setCallback(PasswordResetListener(
                it,
                email,
                requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL),
                requireView().findViewById<TextInputEditText>(R.id.LOGIN_PASSWORD),
                requireView().findViewById<TextInputLayout>(R.id.LOGIN_PASSWORD_LAYOUT)))
        }
        fragment.show(activity.supportFragmentManager, "resetPassword")
    }

    override fun registerReceivers() {
        registerReceiver("FILTER_USER_FETCHED", object : BroadcastReceiver() {
            // setLoading(false) runs before either branch. Success needs both the fetched flag and
            // a non-empty user id; otherwise the error string resource from the extra, or unknown
            // error when absent, replaces the email hint in error style.
            override fun onReceive(context: Context, intent: Intent) {
                val userId = intent.getStringExtra("EXTRA_STRING_USER_ID")
                val userFetched = intent.getBooleanExtra("EXTRA_BOOL_USER_FETCHED_SUCCESS", false)
                setLoading(false)
                if (userFetched && !userId.isNullOrEmpty()) {
                    // add account
                    (activity as AuthenticationActivity).addAccount(
                        requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).text.toString())
                    // start dashboard
                    openDashboard()
                } else {
                    val errorMessage = intent.getIntExtra("EXTRA_INT_ERROR_MESSAGE", R.string.error_unknown_error)
                    requireView().findViewById<TextInputLayout>(R.id.LOGIN_EMAIL_LAYOUT)
                        .hint = getString(errorMessage)
                    requireView().findViewById<TextInputLayout>(R.id.LOGIN_EMAIL_LAYOUT)
                        .setHintTextAppearance(R.style.ErrorTextInputLayout)
                }
            }
        })
        registerReceiver("FILTER_REGISTRATION_COMPLETE", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Cleared first so that every outcome, failure included, allows another login
                // attempt.
                loginInProgress = false

                val success = intent.getBooleanExtra("EXTRA_BOOL_REGISTRATION_SUCCESS", false)
                // The provider is -1 when the extra is absent and is passed to analytics
                // unchanged.
                val provider = intent.getIntExtra("EXTRA_INT_LOGIN_PROVIDER", -1)
                Analytics.instance.logLogin(success, provider)
                // Checked in order: failure shows the error, then activation takes priority over
                // the app-start branch. The appStart branch leaves the loading state on and does
                // not finish the activity.
                if (!success) {
                    showEmailError(intent.errorMessage)
                } else if (intent.needsActivation) {
                    openActivation(intent.registrationUserId)
                } else {
                    if (appStart) {
                        // clear user manager cache
                        userManager.clearCache()
                    } else {
                        // finish activity
                        setLoading(false)
                        activity?.finish()
                    }
                }
            }
        })
    }

    private fun openDashboard() {
        if (dashboardOpened) {
            return
        }
        dashboardOpened = true

        // If the activity is already gone, the flag stays set and nothing is launched. Otherwise
        // pushes are cleared first, and the login activity is finished after the dashboard starts.
        activity?.let {
            // clear active pushes
            pushManager.clearPushes()
            // launch dashboard
            startActivity(Intent(it, DashboardActivity::class.java))
            it.finish()
        }
    }

    /**
     * messageResource is a string resource id, shown in the email hint in error style; focus
     * returns to the email field.
     */
    private fun showEmailError(messageResource: Int) {
        setLoading(false)
        requireView().findViewById<TextInputLayout>(R.id.LOGIN_EMAIL_LAYOUT).hint = getString(messageResource)
        requireView().findViewById<TextInputLayout>(R.id.LOGIN_EMAIL_LAYOUT)
            .setHintTextAppearance(R.style.ErrorTextInputLayout)
        requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).requestFocus()
    }

    private fun openActivation(userId: String) {
        setLoading(false)
        val intent = Intent(activity, ActivationActivity::class.java)
        intent.putExtra("EXTRA_STRING_USER_ID", userId)
        intent.putExtra("EXTRA_STRING_USER_EMAIL", requireView().findViewById<TextInputEditText>(R.id.LOGIN_EMAIL).text.toString())
        // Request code 20 is the one onActivityResult checks.
        startActivityForResult(intent, 20)
    }

    private fun updateLoginButton() {
        requireView().findViewById<Button>(R.id.LOGIN_BUTTON).isEnabled =
            emailValid && !requireView().findViewById<TextInputEditText>(R.id.LOGIN_PASSWORD).text.isNullOrEmpty()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 20 with RESULT_OK keeps the session. Any other combination, a cancelled
        // activation or an unrelated request code included, clears session authentication.
        if (requestCode == 20 && resultCode == AppCompatActivity.RESULT_OK) {
            // clear user manager cache
            userManager.clearCache()
        } else {
            // clear session authentication
            authManager.clearSession()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onViewCreated reads userManager.
        appComponent.injectLoginFragment(this)
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to LoginFragment and
     * reaches resources through the dialog.
     */
    class PasswordResetListener(
        val dialog: ForgotPasswordDialog,
        val email: String,
        val emailField: TextInputEditText,
        val passwordField: TextInputEditText,
        val passwordLayout: TextInputLayout
    ) : ForgotPasswordDialog.ForgotPasswordCallback {

        /**
         * The email parameter shadows the constructor property, so the address returned by the
         * dialog is the one placed in the field. Failures while updating the views are logged and
         * not rethrown, and the screen view is logged either way.
         */
        override fun onSend(view: View, email: String) {
            // set resend email to email field
            try {
                emailField.setText(email)
                passwordField.setText(null)
                passwordField.requestFocus()
                passwordLayout.hint = dialog.getString(R.string.login_email_hint_password_reset)
            } catch (e: Exception) {
                logger.errorWithThrowable(
                    e,
                    "Error on setting email address to login input field, after request password"
                )
            }
            Analytics.instance.logScreenView("Login", "LoginFragment")
        }

        override fun onCancel() {
            // Cancelling changes no fields and only logs the login screen view again.
            Analytics.instance.logScreenView("Login", "LoginFragment")
        }
    }
}
