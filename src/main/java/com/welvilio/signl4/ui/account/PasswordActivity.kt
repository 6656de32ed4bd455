/*
 * Lets a signed-in user change their password by typing the current password, a new one and a
 * confirmation. Text watchers on each field update three flags, and updateFieldStates turns those
 * flags into a chain of enabled fields, so each field unlocks only after the one before it is
 * valid. Saving hands both passwords to UserManager and sets a saving guard. The result comes back
 * as a broadcast, which clears the guard and either closes the screen or shows the error. A
 * forgot-password button starts a SessionManager session for the stored user id, and its result is
 * also delivered by broadcast.
 */
package com.welvilio.signl4.ui.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.managers.auth.SessionManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.Validation
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject

class PasswordActivity : BaseActivity() {
    /**
     * Set by submitPasswordChange and cleared only by the change-password broadcast, so repeated
     * taps on save send a single request while one is pending.
     */
    private var saving: Boolean = false
    private var hasCurrentPassword: Boolean = false
    private var newPasswordStrong: Boolean = false
    private var passwordsMatch: Boolean = false

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var registrationManager: SessionManager

    private fun submitPasswordChange() {
        if (saving) return
        saving = true

        val currentPassword = findViewById<TextInputEditText>(R.id.ACCOUNT_CURRENT_PASSWORD).text.toString()
        val newPassword = findViewById<TextInputEditText>(R.id.ACCOUNT_NEW_PASSWORD).text.toString()

        setLoading(true)

        // Passes the current and new password to UserManager; nothing is returned here, and the
        // outcome arrives through FILTER_CHANGE_PASSWORD_UPDATE in registerReceivers.
        userManager.updateEmail(currentPassword, newPassword)
    }

    /**
     * Enables the fields in a chain: the new password needs a current password, the confirmation
     * also needs a strong new password, and save needs all three flags.
     */
    private fun updateFieldStates() {
        findViewById<EditText>(R.id.ACCOUNT_NEW_PASSWORD).isEnabled = hasCurrentPassword
        findViewById<EditText>(R.id.ACCOUNT_CONFIRM_PASSWORD).isEnabled = hasCurrentPassword && newPasswordStrong
        findViewById<Button>(R.id.ACCOUNT_SAVE_PASSWORD).isEnabled = hasCurrentPassword && newPasswordStrong && passwordsMatch
    }

    /**
     * Maps the strength score to a hint: a negative score shows the plain hint, 0 to 4 shows the
     * weak hint as an error, 5 to 7 shows the ok hint and 8 or more shows the strong hint. A score
     * of 6, for example, sets newPasswordStrong and shows the ok hint.
     */
    private fun onNewPasswordChanged(password : String) {
        val complexity = Validation.passwordStrength(password)
        val textAppearance : Int
        val stringId : Int

        newPasswordStrong = false

        if (complexity >= 0) {
            if (complexity < 5) {
                textAppearance = R.style.ErrorTextInputLayout
                stringId = R.string.password_complexity_weak
            } else {
                newPasswordStrong = true
                textAppearance = R.style.DefaultTextInputLayout
                stringId = if (complexity < 8) R.string.password_complexity_ok else R.string.password_complexity_strong
            }
        } else {
            textAppearance = R.style.DefaultTextInputLayout
            stringId = R.string.signup_password_hint
        }

        findViewById<TextInputLayout>(R.id.ACCOUNT_NEW_PASSWORD_LAYOUT)
                .setHintTextAppearance(textAppearance)
        findViewById<TextInputLayout>(R.id.ACCOUNT_NEW_PASSWORD_LAYOUT)
                .hint = getString(stringId)
        // The match result depends on the new password, so the confirmation is checked again
        // whenever the new password changes.
        onConfirmPasswordChanged(findViewById<TextInputEditText>(R.id.ACCOUNT_CONFIRM_PASSWORD).text.toString())

        updateFieldStates()
    }

    /**
     * Picks one of three hint states. Equal, non-empty text counts as matching. Text at least as
     * long as the new password that still differs is an error. Shorter text is treated as still
     * being typed. With a new password of abcd, ab shows the neutral hint, abce shows the error
     * and abcd matches.
     */
    private fun onConfirmPasswordChanged(password : String) {
        val newPassword = findViewById<TextInputEditText>(R.id.ACCOUNT_NEW_PASSWORD).text.toString()
        val textAppearance : Int

        passwordsMatch = false

        if (password.isNotEmpty() && password == newPassword) {
            textAppearance = R.style.DefaultTextInputLayout
            passwordsMatch = true
            findViewById<TextInputLayout>(R.id.ACCOUNT_CONFIRM_PASSWORD_LAYOUT)
                    .hint = getString(R.string.signup_confirm_password_hint_matching)
        } else if (password.length >= newPassword.length) {
            textAppearance = R.style.ErrorTextInputLayout
            findViewById<TextInputLayout>(R.id.ACCOUNT_CONFIRM_PASSWORD_LAYOUT)
                    .hint = getString(R.string.signup_confirm_password_hint_not_matching)
        } else {
            textAppearance = R.style.DefaultTextInputLayout
            findViewById<TextInputLayout>(R.id.ACCOUNT_CONFIRM_PASSWORD_LAYOUT)
                    .hint = getString(R.string.signup_confirm_password_hint)
        }

        findViewById<TextInputLayout>(R.id.ACCOUNT_CONFIRM_PASSWORD_LAYOUT)
                .setHintTextAppearance(textAppearance)

        updateFieldStates()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectPasswordActivity(this)

        setContentView(R.layout.activity_password)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setButtonVisible(true)

        findViewById<TextInputEditText>(R.id.ACCOUNT_CURRENT_PASSWORD).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                hasCurrentPassword = s.isNotEmpty()
                updateFieldStates()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        findViewById<Button>(R.id.ACCOUNT_FORGOT_PASSWORD).setOnClickListener {
            // The user id is used as the email for the reset; when it is null or empty the tap
            // does nothing.
            val email = userManager.getUserId()
            if (email != null && email.isNotEmpty()) {
                registrationManager.startSession(email)
            }
        }

        findViewById<TextInputEditText>(R.id.ACCOUNT_NEW_PASSWORD).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                onNewPasswordChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Gaining focus clears the field, and the text watcher then re-runs the strength and match
        // checks on the empty text, which disables the fields after it.
        findViewById<TextInputEditText>(R.id.ACCOUNT_NEW_PASSWORD).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<TextInputEditText>(R.id.ACCOUNT_NEW_PASSWORD).setText("")
            }
        }

        findViewById<TextInputEditText>(R.id.ACCOUNT_CONFIRM_PASSWORD).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                onConfirmPasswordChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })

        // Clearing on focus goes through the confirm watcher, so passwordsMatch drops to false and
        // save is disabled until the text is entered again.
        findViewById<TextInputEditText>(R.id.ACCOUNT_CONFIRM_PASSWORD).onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                findViewById<TextInputEditText>(R.id.ACCOUNT_CONFIRM_PASSWORD).setText("")
            }
        }

        findViewById<Button>(R.id.ACCOUNT_SAVE_PASSWORD).setOnClickListener {
            submitPasswordChange()
        }
    }

    /**
     * Both receivers log an analytics event with the success flag before they update the
     * current-password field.
     */
    override fun registerReceivers() {
        registerReceiver("FILTER_RESET_PASSWORD_COMPLETE",
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val success = intent.getBooleanExtra("EXTRA_BOOL_RESET_PASSWORD_SUCCESS", false)

                        val params = Bundle()
                        params.putBoolean("success", success)

                        Analytics.logEventWithParams("user_forgot_password", params)

                        if (success) {
                            // On success the current-password hint is replaced with the
                            // forgot-password success message, and focus moves there so the user
                            // can enter the password they are sent.
                            findViewById<TextInputLayout>(R.id.ACCOUNT_CURRENT_PASSWORD_LAYOUT).setHintTextAppearance(R.style.DefaultTextInputLayout)
                            findViewById<TextInputLayout>(R.id.ACCOUNT_CURRENT_PASSWORD_LAYOUT).hint = getString(R.string.account_password_forgot_success)

                            findViewById<TextInputEditText>(R.id.ACCOUNT_CURRENT_PASSWORD).requestFocus()
                        } else {
                            findViewById<TextInputLayout>(R.id.ACCOUNT_CURRENT_PASSWORD_LAYOUT).setHintTextAppearance(R.style.ErrorTextInputLayout)
                            findViewById<TextInputLayout>(R.id.ACCOUNT_CURRENT_PASSWORD_LAYOUT).hint = getString(R.string.error_unknown_error)
                        }
                    }
                })

        registerReceiver(
                "FILTER_CHANGE_PASSWORD_UPDATE",
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent) {
                        val passwordChanged = intent.getBooleanExtra(
                                "USER_PASSWORD_CHANGED", false)
                        // Both flags are cleared before any other handling, so save can be tried
                        // again after a failure.
                        saving = false
                        setLoading(false)

                        val params = Bundle()
                        params.putBoolean("success", passwordChanged)

                        Analytics.logEventWithParams("user_change_password", params)

                        if (!passwordChanged) {
                            // The error extra holds a string resource id, which is shown as the
                            // current-password hint in error style.
                            val stringId = intent.getIntExtra(
                                    "USER_PASSWORD_CHANGED_ERROR", 0)

                            findViewById<TextInputLayout>(R.id.ACCOUNT_CURRENT_PASSWORD_LAYOUT).setHintTextAppearance(R.style.ErrorTextInputLayout)
                            findViewById<TextInputLayout>(R.id.ACCOUNT_CURRENT_PASSWORD_LAYOUT).hint = getString(stringId)

                            findViewById<TextInputEditText>(R.id.ACCOUNT_CURRENT_PASSWORD).requestFocus()
                        } else {
                            finish()
                        }
                    }
                })
    }
}
