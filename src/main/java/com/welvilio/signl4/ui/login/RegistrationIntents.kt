/*
 * Extension properties read the registration result extras from a broadcast intent, falling back
 * to false or the unknown-error string when an extra is absent.
 */
package com.welvilio.signl4.ui.login

import android.content.Intent
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.UserId

val Intent.needsActivation: Boolean
    get() = readNeedsActivation()

val Intent.errorMessage: Int
    get() = readErrorMessage()

/**
 * LoginFragment reads this only after a successful registration that needs activation.
 */
val Intent.registrationUserId: String
    get() = readRegistrationUserId()

private fun Intent.readNeedsActivation(): Boolean {
    return getBooleanExtra("EXTRA_BOOL_REGISTRATION_NEED_ACTIVATION", false)
}

private fun Intent.readErrorMessage(): Int {
    return getIntExtra("EXTRA_INT_ERROR_MESSAGE", R.string.error_unknown_error)
}

private fun Intent.readRegistrationUserId(): String {
    return getStringExtra("EXTRA_STRING_REGISTRATION_USER_ID") as UserId // is set, when registration has success
}
