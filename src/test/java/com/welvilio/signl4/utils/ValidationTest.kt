package com.welvilio.signl4.utils

import android.app.Application
import android.widget.EditText
import androidx.appcompat.view.ContextThemeWrapper
import com.google.android.material.textfield.TextInputLayout
import com.welvilio.signl4.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
// a plain Application: this checks Validation alone, without AppController's start-up
@Config(application = Application::class)
class ValidationTest {

    @Test
    fun passwordStrengthCountsLengthCaseDigitsAndSpecialCharacters() {
        assertEquals(-1, Validation.passwordStrength(""))
        assertEquals(0, Validation.passwordStrength("abc"))
        assertEquals(5, Validation.passwordStrength("abcdef"))
        // upper case, longer than 8, digits and special characters: one point each
        assertEquals(9, Validation.passwordStrength("Abcdef12!x"))
        // digits only count when they are not the whole password
        assertEquals(6, Validation.passwordStrength("123456789"))
    }

    @Test
    fun emailFieldShowsErrorHintForInvalidAddressAndPassesValidOne() {
        val context = ContextThemeWrapper(
            RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents)
        val email = EditText(context)
        val layout = TextInputLayout(context)

        email.setText("not-a-mail")
        assertFalse(Validation.validateEmailFields(email, layout))
        assertEquals(context.getString(R.string.error_invalid_email), layout.hint)

        // an invalid address is ignored while both password fields are empty
        layout.hint = null
        assertFalse(Validation.validateEmailFields(email, layout, EditText(context), EditText(context)))
        assertEquals(null, layout.hint)

        email.setText("ada@example.com")
        assertTrue(Validation.validateEmailFields(email, layout))
        assertEquals(context.getString(R.string.login_email_hint), layout.hint)
    }
}
