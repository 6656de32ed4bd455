/*
 * Form checks and device probes: validates an email field and shows the result in its
 * TextInputLayout hint, scores password strength, and scans the system CA store for the dev CA.
 * DIGIT_PATTERN and SPECIAL_CHAR_PATTERN are compiled once and reused by passwordStrength.
 */
package com.welvilio.signl4.utils

import android.os.Build
import android.os.Looper
import android.util.Patterns
import android.widget.EditText
import com.welvilio.signl4.R
import com.google.android.material.textfield.TextInputLayout
import java.io.IOException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import java.util.regex.Pattern

object Validation {

  @JvmField
  val DIGIT_PATTERN: Pattern = Pattern.compile("[0-9]")
  @JvmField
  val SPECIAL_CHAR_PATTERN: Pattern = Pattern.compile("[^a-zA-Z0-9]")

  /**
   * Returns true only for a non-empty address that matches Patterns.EMAIL_ADDRESS. An empty field
   * resets the default hint and returns false. An invalid address shows the error hint, except
   * when both password fields are given and empty, where the hint is left as it is.
   */
  fun validateEmailFields(
    emailView: EditText,
    emailLayout: TextInputLayout,
    passwordField: EditText? = null,
    password2Field: EditText? = null,
    defaultHintResourceId: Int = R.string.login_email_hint
  ): Boolean {
    val email = emailView.text.toString()
    var emailValidationPassed = false

    if (email.isNotEmpty() && !isValidEmail(email)) {
      var ignore = false
      if (passwordField != null && passwordField.text.isNullOrEmpty()) {
        if (password2Field != null) {
          ignore = password2Field.text.isNullOrEmpty()
        }
      }
      if (!ignore) {
        // invalid email address
        emailLayout.hint = emailView.context.resources.getString(R.string.error_invalid_email)
        emailLayout.setHintTextAppearance(R.style.ErrorTextInputLayout)
      }
    } else {
      emailValidationPassed = email.isNotEmpty()
      emailLayout.hint = emailView.context.resources.getString(defaultHintResourceId)
      emailLayout.setHintTextAppearance(R.style.DefaultTextInputLayout)
    }

    return emailValidationPassed
  }

  fun validateEmail(
    emailView: EditText,
    emailLayout: TextInputLayout,
    defaultHintResourceId: Int
  ): Boolean {
    // With no password fields given, an invalid address always gets the error hint.
    return validateEmailFields(emailView, emailLayout, null, null, defaultHintResourceId)
  }

  /**
   * @return -1 for an empty password, otherwise a strength score
   */
  fun passwordStrength(password: String?): Int {
    if (password == null || password.isEmpty()) return -1

    // Scores 0 to 9: 5 for 6 or more characters, then +1 each if lowercasing changes the password,
    // if it is over 8 characters, if it has some but not only digits, and if it has some but not
    // only non-alphanumerics. For example, "Abcdef12!" gives 5+1+1+1+1 = 9 and "123456" gives 5.
    var strength = if (password.length > 5) 5 else 0

    if (password.toLowerCase() != password) strength++

    if (password.length > 8) strength++

    var nrOfMatches: Int
    var matcher = DIGIT_PATTERN.matcher(password)
    nrOfMatches = 0
    while (matcher.find()) nrOfMatches++
    if (nrOfMatches > 0 && nrOfMatches != password.length) strength++

    matcher = SPECIAL_CHAR_PATTERN.matcher(password)
    nrOfMatches = 0
    while (matcher.find()) nrOfMatches++
    if (nrOfMatches > 0 && nrOfMatches != password.length) strength++

    return strength

  }

  fun isValidEmail(email: String): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(email).matches()
  }

  fun isHuawei(): Boolean {
    return "huawei".equals(Build.MANUFACTURER, true)

  }

  // don't start this on the UI thread
  fun isSignl4CaInstalled(): Boolean {
    try {
      // Loads the system and user CA stores and returns true at the first certificate whose issuer
      // name contains the dev CA name. Any of the caught exceptions is printed and gives false.
      val keyStore = KeyStore.getInstance("AndroidCAStore") ?: return false

      keyStore.load(null, null)

      val aliases = keyStore.aliases()
      while (aliases.hasMoreElements()) {
        val alias = aliases.nextElement()
        val cert = keyStore.getCertificate(alias) as X509Certificate
        val principal = cert.issuerDN

        if (principal.name.contains("Signl4 Dev CA")) {
          return true
        }
      }
    } catch (e: IOException) {
      e.printStackTrace()
    } catch (e: KeyStoreException) {
      e.printStackTrace()
    } catch (e: NoSuchAlgorithmException) {
      e.printStackTrace()
    } catch (e: CertificateException) {
      e.printStackTrace()
    }

    return false
  }

  fun ensureNotMainThread() {
    // Throws IllegalStateException on the main thread, while a thread without a Looper passes
    // because myLooper() is null.
    check(Looper.myLooper() != Looper.getMainLooper()) { "Must not be invoked from the main thread." }
  }

}
