/*
 * Enables the forgot-password send button only while the email field passes
 * Validation.validateEmailFields, checked again after every edit. Each time it looks up the
 * button, field and layout by id under the given root view, so that view must contain the
 * dialog_forgot_password ids.
 */
package com.welvilio.signl4.ui.login

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.Validation
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class ForgotPasswordTextWatcher(private val view: View): TextWatcher {

    /**
     * The edited text s is not used; the field is read back through its view.
     */
    override fun afterTextChanged(s: Editable) {

        // Get views
        val sendButton = view.findViewById<Button>(R.id.forgot_password_send)
        val email = view.findViewById<TextInputEditText>(R.id.forgot_password_input)
        val emailLayout = view.findViewById<TextInputLayout>(R.id.forgot_password_input_layout)

        // Validate input fields
        val valid = Validation.validateEmailFields(email, emailLayout)

        sendButton.isEnabled = valid
    }

    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {

    }
}
