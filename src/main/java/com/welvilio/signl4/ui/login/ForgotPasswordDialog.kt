/*
 * A dialog for requesting a password reset for an email address. Send turns on loading and passes
 * the email to regManager.startSession. The outcome arrives later as a local broadcast on
 * FILTER_RESET_PASSWORD_COMPLETE. The receiver built in setupResetReceiver logs an analytics
 * event, then either reports success to the callback and dismisses, or shows the error in the
 * input's hint. The receiver is registered on start or resume and removed on pause, so a result
 * broadcast while paused is not seen.
 */
package com.welvilio.signl4.ui.login

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseDialogFragment
import com.welvilio.signl4.managers.auth.SessionManager
import com.welvilio.signl4.utils.Analytics
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject

class ForgotPasswordDialog : BaseDialogFragment() {

    @Inject
    lateinit var regManager: SessionManager

    private var callback: ForgotPasswordCallback? = null

    /**
     * Assigned in onCreateDialog, which a DialogFragment runs before onStart, so it exists before
     * the first registration.
     */
    private lateinit var mResetPasswordFinishedReceiver: BroadcastReceiver
    /**
     * Keeps the receiver from being registered twice, since both onResume and onStart call
     * registerResetReceiver.
     */
    private var resetReceiverRegistered: Boolean = false

    private fun setupResetReceiver(view: View) {
        mResetPasswordFinishedReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Stop progress bar
                setLoading(false)
                // A missing flag counts as failure.
                val resetSuccess = intent.getBooleanExtra("EXTRA_BOOL_RESET_PASSWORD_SUCCESS", false)
                val bundle = Bundle().apply {
                    putBoolean("success", resetSuccess)
                }
                Analytics.instance.logEventWithParams("user_forgot_password", bundle)
                // On success the email is read back from the field at the moment the result
                // arrives. On failure the error extra is read as an Int string resource id,
                // defaulting to error_unknown_error, and shown as the field's hint with error
                // styling.
                if (resetSuccess) {
                    // When reset succeeded inform the user with a message (callback) and close the dialog
                    val email = view.findViewById<TextInputEditText>(R.id.forgot_password_input).text.toString()
                    callback?.onSend(view.findViewById(R.id.forgot_password_send), email)
                    dismiss()
                } else {
                    // Show the error on the text input field
                    // Check for error message from intent
                    val errorMsg = intent.getIntExtra(
                        "EXTRA_STRING_RESET_PASSWORD_ERROR_MSG",
                        R.string.error_unknown_error
                    )
                    view.findViewById<TextInputEditText>(R.id.forgot_password_input).requestFocus()
                    view.findViewById<TextInputLayout>(R.id.forgot_password_input_layout).hint = getString(errorMsg)
                    view.findViewById<TextInputLayout>(R.id.forgot_password_input_layout).setHintTextAppearance(R.style.ErrorTextInputLayout)
                }
            }
        }
    }


    /**
     * The flag makes the second call from onResume, right after onStart, a no-op.
     */
    private fun registerResetReceiver() {
        if (!resetReceiverRegistered) {
            LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
                mResetPasswordFinishedReceiver,
                IntentFilter("FILTER_RESET_PASSWORD_COMPLETE")
            )
            resetReceiverRegistered = true
        }
    }


    override fun onPause() {
        super.onPause()

        // Unregister result receiver
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mResetPasswordFinishedReceiver)
        // Clearing the flag lets the next onStart or onResume register again.
        resetReceiverRegistered = false
    }

    override fun onResume() {
        super.onResume()
        registerResetReceiver()
    }

    override fun onStart() {
        super.onStart()
        registerResetReceiver()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext(), R.style.DefaultDialog)

        Analytics.instance.logScreenView("Forgot password dialog", "ForgotPasswordDialog")


        val view: View =
            requireActivity().layoutInflater.inflate(R.layout.dialog_forgot_password, null)

        // Only the reset receiver turns loading off again.
        view.findViewById<Button>(R.id.forgot_password_send).setOnClickListener {
            setLoading(true)

            val email = view.findViewById<TextInputEditText>(R.id.forgot_password_input)?.text.toString()

            regManager.startSession(email)
        }

        // Set text validation
        view.findViewById<TextInputEditText>(R.id.forgot_password_input).addTextChangedListener(
            ForgotPasswordTextWatcher(view)
        )

        // Check for given email in arguments
        val email = arguments?.getString("ARGUMENT_STRING_EMAIL", null)
        // A missing argument leaves the field empty. The watcher is already attached, so a
        // prefilled address is validated at once.
        view.findViewById<TextInputEditText>(R.id.forgot_password_input).setText(email)

        val closeButton = view.findViewById<Button>(R.id.forgot_password_close)
        closeButton?.setOnClickListener {
            // Cancel goes to the callback before dismissing; success goes through onSend instead.
            callback?.onCancel()
            dismiss()
        }

        // The receiver captures this inflated view, whose fields it reads and updates.
        setupResetReceiver(view)

        return builder
            .setView(view)
            .create() as Dialog
    }

    fun setCallback(callback: ForgotPasswordCallback?) {
        this.callback = callback
    }

    /**
     * onSend receives the send button as targetView, together with the email that was sent.
     */
    interface ForgotPasswordCallback {
        fun onCancel()
        fun onSend(targetView: View, email: String)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inject
        appComponent.injectForgotPasswordDialog(this)
    }


    companion object
}
