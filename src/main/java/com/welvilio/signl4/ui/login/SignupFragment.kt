/*
 * Runs the signup screen: it collects an email address, requires a terms switch to be on, and
 * starts registration by passing the email and a generated code to the session manager. Results
 * arrive later through two broadcast receivers. The registration-complete receiver either opens an
 * activation screen (request code 20) or logs success and clears the user cache. The user-fetched
 * receiver opens the dashboard. signupInProgress blocks repeated submits until the completion
 * broadcast clears it, and navigatedToDashboard lets navigation happen at most once.
 */
package com.welvilio.signl4.ui.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseFragment
import com.welvilio.signl4.managers.auth.PushManager
import com.welvilio.signl4.managers.auth.SessionManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.ui.account.TermsActivity
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.Validation
import com.welvilio.signl4.utils.generateCode
import com.welvilio.signl4.utils.makeClickable
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject

class SignupFragment : BaseFragment() {
    @Inject
    lateinit var registrationManager: SessionManager

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var pushManager: PushManager

    /**
     * Set in signUp before the request starts and cleared only by the registration-complete
     * broadcast; while it is true, button taps and the Go key do nothing.
     */
    private var signupInProgress = false
    /**
     * Guards navigateToDashboard so that repeated user-fetched broadcasts start the dashboard and
     * finish the activity only once.
     */
    private var navigatedToDashboard = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection fills the three lateinit managers; touching any of them before this line
        // throws UninitializedPropertyAccessException.
        appComponent.injectSignupFragment(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    override fun registerReceivers() {
        registerReceiver("FILTER_REGISTRATION_COMPLETE", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Cleared first, whatever the outcome, so the user can submit again after a
                // failure.
                signupInProgress = false
                val success =
                    intent.getBooleanExtra("EXTRA_BOOL_REGISTRATION_SUCCESS", false)
                // Falls back to -1 when the broadcast has no provider; the value goes to analytics
                // unchanged.
                val loginProvider = intent.getIntExtra("EXTRA_INT_LOGIN_PROVIDER", -1)
                setLoading(false)
                // On success the typed email is added as an account on the host activity; the
                // unchecked cast throws if the host is not an AuthenticationActivity.
                if (success) {
                    (activity as AuthenticationActivity).addAccount(
                        requireView().findViewById<TextInputEditText>(R.id.signup_email).text.toString())
                    val needActivation = intent.getBooleanExtra(
                        "EXTRA_BOOL_REGISTRATION_NEED_ACTIVATION", false
                    )
                    // The flag defaults to false when the extra is absent, so such a broadcast
                    // takes the no-activation branch.
                    if (needActivation) {
                        val activationIntent = Intent(activity, ActivationActivity::class.java)
                        activationIntent.putExtra(
                            "EXTRA_STRING_USER_ID", intent.getStringExtra(
                                "EXTRA_STRING_REGISTRATION_USER_ID"
                            )
                        )
                        activationIntent.putExtra(
                            "EXTRA_STRING_USER_EMAIL", requireView().findViewById<TextInputEditText>(
                                R.id.signup_email
                            ).text.toString()
                        )
                        // Request code 20 is matched in onActivityResult, where an OK result does
                        // the same analytics call and cache clearing as the else branch below.
                        startActivityForResult(activationIntent, 20)
                    } else {
                        Analytics.instance.logSignUp(true, loginProvider)
                        // This branch does not navigate; the dashboard is opened only by the
                        // user-fetched receiver.
                        userManager.clearCache()
                    }
                } else {
                    // Failures are shown by replacing the email layout's hint with the message,
                    // styling it as an error and focusing the field; a missing extra shows the
                    // unknown-error string.
                    val errorMessageResId = intent.getIntExtra(
                        "EXTRA_INT_ERROR_MESSAGE", R.string.error_unknown_error
                    )
                    requireView().findViewById<TextInputLayout>(R.id.signup_email_layout).hint =
                        getString(errorMessageResId)
                    requireView().findViewById<TextInputLayout>(R.id.signup_email_layout)
                        .setHintTextAppearance(R.style.ErrorTextInputLayout)
                    requireView().findViewById<TextInputEditText>(R.id.signup_email).requestFocus()
                    Analytics.instance.logSignUp(false, loginProvider)
                }
            }
        })
        registerReceiver("FILTER_USER_FETCHED", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val userId = intent.getStringExtra("EXTRA_STRING_USER_ID")
                val success = intent.getBooleanExtra(
                    "EXTRA_BOOL_USER_FETCHED_SUCCESS", false
                )

                setLoading(false)
                // Both a true success flag and a non-empty user id are required; TextUtils.isEmpty
                // treats null as empty, so a missing id skips navigation even though loading has
                // already been turned off.
                if (success && !TextUtils.isEmpty(userId)) {
                    navigateToDashboard()
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Analytics.instance.logScreenView("Signup", "SignupFragment")

        requireView().findViewById<Button>(R.id.signup_button)
            .setOnClickListener { signUp() }
        requireView().findViewById<TextInputEditText>(R.id.signup_email).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Re-checked after every edit, so the button is enabled only while the current text
            // passes Validation.isValidEmail.
            override fun afterTextChanged(editable: Editable) {
                requireView().findViewById<Button>(R.id.signup_button).isEnabled =
                    (Validation.isValidEmail(
                        requireView().findViewById<TextInputEditText>(R.id.signup_email).text.toString()))
            }
        })
        // Only IME_ACTION_GO submits and returns true to consume the action; other actions return
        // false and keep their default handling.
        requireView().findViewById<TextInputEditText>(R.id.signup_email).setOnEditorActionListener { _, actionId, _ ->
            val result = actionId == EditorInfo.IME_ACTION_GO
            if (result) {
                signUp()
            }
            result
        }
        // Prefills the email from arguments; setText triggers the watcher above, so the button
        // state matches the prefilled address.
        val email = arguments?.getString("EXTRA_INPUT_EMAIL")
        if (!email.isNullOrEmpty()) {
            requireView().findViewById<TextInputEditText>(R.id.signup_email)
                .setText(email)
        }

        // Terms & Privacy link TextView
        requireView().findViewById<TextView>(R.id.signup_terms_text).apply {
            text = buildTermsSpannable()
            movementMethod = LinkMovementMethod.getInstance()
            // Sets the color shown behind a link while it is being pressed.
            setHighlightColor(ContextCompat.getColor(context, R.color.blue))
        }
    }

    private fun buildTermsSpannable(): SpannableString {
        // makeClickable returns a spannable, and the variable is reassigned each time so that the
        // privacy link is added on top of the terms link.
        var spannable = SpannableString(getString(R.string.signup_terms_and_privacy))
        val termsText = getString(R.string.signup_terms_and_privacy_part_terms)
        spannable = spannable.makeClickable(termsText) {
            startActivity(createTermsIntent(R.string.terms_url_terms_and_conditions))
        }
        val privacyText = getString(R.string.signup_terms_and_privacy_part_privacy)
        spannable = spannable.makeClickable(privacyText) {
            startActivity(createTermsIntent(R.string.terms_url_privacy_policy))
        }
        return spannable
    }

    private fun createTermsIntent(pageId: Int): Intent {
        val intent = Intent(activity, TermsActivity::class.java)
            .also { it.putExtra("EXTRA_INT_WEBVIEW_PAGE", pageId) }
        return intent
    }

    private fun isTermsAccepted(): Boolean {
        return requireView().findViewById<Switch>(R.id.signup_terms_and_privacy_check).isChecked
    }

    /**
     * When the switch is off, the terms error is shown in the email layout's hint and the email
     * field takes focus; the return value reads the switch again.
     */
    fun validateTermsAccepted(): Boolean {
        if (!isTermsAccepted()) {
            requireView().findViewById<TextInputLayout>(R.id.signup_email_layout).hint =
                getString(R.string.signup_error_accept_terms)
            requireView().findViewById<TextInputLayout>(R.id.signup_email_layout)
                .setHintTextAppearance(R.style.ErrorTextInputLayout)
            requireView().findViewById<TextInputEditText>(R.id.signup_email).requestFocus()
        }
        return isTermsAccepted()
    }

    private fun signUp() {
        // The in-progress check comes first, so a tap during a pending request neither shows the
        // terms error nor logs analytics.
        if (signupInProgress) return
        if (!validateTermsAccepted()) return
        Analytics.instance.also {
            // Analytics is enabled before the start event is logged, so that event is not lost.
            it.setEnabled(requireContext(), true)
            it.logEventWithParams("sign_up_started")
        }
        signupInProgress = true
        val email =
            requireView().findViewById<TextInputEditText>(R.id.signup_email).text.toString()
        // The template turns whatever generateCode returns into a String.
        val code = "${generateCode()}"
        setLoading(true)
        // Loading stays on until one of the receivers calls setLoading(false).
        registrationManager.saveSession(email, code)
    }

    private fun navigateToDashboard() {
        if (!navigatedToDashboard) {
            navigatedToDashboard = true
            // If the fragment is detached, activity is null: the flag is still set and no
            // navigation happens.
            activity?.let {
                pushManager.clearPushes()

                startActivity(Intent(it, DashboardActivity::class.java))
                // Finishing the host activity removes the authentication screen from the back
                // stack.
                it.finish()
            }
        }
    }

    /**
     * Any other request code, or a non-OK result from activation, reinitializes the registration
     * manager before the superclass handles the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 20
            && resultCode == AppCompatActivity.RESULT_OK) {
            Analytics.instance.logSignUp(true, -1)
            userManager.clearCache()
        } else {
            registrationManager.initialize(requireContext())
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
