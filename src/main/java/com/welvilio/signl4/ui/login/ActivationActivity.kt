/*
 * Verifies an activation code for the user whose id and email arrive as intent extras. The email
 * is shown in bold. When the code input reports a complete entry, the code is sent to the session
 * manager and a loading state is shown. The outcome does not come back from that call but as the
 * "FILTER_ACTIVATION_COMPLETE" broadcast. There the loading state is cleared, the result is logged
 * to analytics, and the activity either finishes with RESULT_OK or shakes the input. The user is
 * written to and read from the instance state under the same keys as the extras.
 */
package com.welvilio.signl4.ui.login

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.api.model.VerificationCode
import com.welvilio.signl4.managers.auth.SessionManager
import com.welvilio.signl4.ui.controls.CodeInputView
import com.welvilio.signl4.utils.Analytics

class ActivationActivity : BaseActivity() {
    companion object {
        const val EXTRA_STRING_USER_ID = "EXTRA_STRING_USER_ID"
        const val EXTRA_STRING_USER_EMAIL = "EXTRA_STRING_USER_EMAIL"
    }

    /**
     * Set by the injection call in onCreate, which must run before any code is verified.
     */
    lateinit var registrationManager: SessionManager

    /**
     * Both extras are required, because onStart and onSaveInstanceState read this property, and
     * reading a lateinit before it is assigned throws.
     */
    private lateinit var user: UserCredentials

    private fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectActivationActivity(this)
        setContentView(R.layout.activity_activation)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setButtonVisible(true)

        // The user and the input listener are set up only when both the id and the email extras
        // are non-null.
        intent?.getStringExtra(EXTRA_STRING_USER_ID)?.let { id ->
            intent?.getStringExtra(EXTRA_STRING_USER_EMAIL)?.let { email ->
                user = UserCredentials(id, email)
                findViewById<CodeInputView>(R.id.code_input).inputCompleteListener =
                    object : CodeInputView.OnInputCompleteListener {
                        override fun onInputComplete(input: String) {
                            // The loading state stays on until the activation broadcast arrives
                            // and its receiver clears it.
                            setLoading(true)
                            val verificationCode = VerificationCode(input)
                            // No result is returned here; success or failure reaches this screen
                            // only through the receiver registered below.
                            registrationManager.verifyCode(user.id, verificationCode)
                        }
                    }
            }
        }
    }

    /**
     * Android calls this after onStart, so the caption is first built from the user taken from the
     * intent in onCreate.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString(EXTRA_STRING_USER_ID)?.let { id ->
            savedInstanceState.getString(EXTRA_STRING_USER_EMAIL)?.let { email ->
                user = UserCredentials(id, email)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString(EXTRA_STRING_USER_ID, user.id)
        outState.putString(EXTRA_STRING_USER_EMAIL, user.email)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        val emailTextView = findViewById<TextView>(R.id.code_description)
        val caption = SpannableStringBuilder(user.email)
        val bss = StyleSpan(Typeface.BOLD)
        caption.setSpan(bss, 0, user.email.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        emailTextView.text = caption
    }

    class UserCredentials(val id: String, val email: String)

    /**
     * Pairs the activation-complete action with a receiver through the base class's
     * registerReceiver.
     */
    override fun registerReceivers() {
        registerReceiver(
            "FILTER_ACTIVATION_COMPLETE",
            object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    setLoading(false)
                    // A broadcast without this extra counts as a failure, because the default is
                    // false.
                    val success = intent.getBooleanExtra(
                        "EXTRA_BOOL_ACTIVATION_SUCCESS",
                        false
                    )
                    // Logs the outcome under "success" for both results before either branch runs.
                    val result = Bundle()
                    result.putBoolean("success", success)
                    Analytics.instance.logEventWithParams("activation_code", result)
                    if (success) {
                        finishWithSuccess()
                    } else {
                        findViewById<CodeInputView>(R.id.code_input).playShakeAnimation()
                    }
                }
            }
        )
    }
}
