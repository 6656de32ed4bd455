/*
 * Gates Firebase Analytics events, Crashlytics collection and Performance collection behind an
 * opt-in flag kept in default shared preferences. init reads the flag and creates the
 * FirebaseAnalytics instance. It then forces the flag off in a Test Lab run, when the dev CA is
 * trusted, or when RestrictionsHelper.isAnalyticsDisabled is true. setEnabled stores a new choice
 * and reruns init, and every logger does nothing while the flag is off.
 */
package com.welvilio.signl4.utils

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import androidx.preference.PreferenceManager
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.crashlytics
import com.google.firebase.perf.performance

object Analytics {
  @JvmField
  val instance = this

  /**
   * Lazy, so the keystore scan runs once, on the first isCertTrusted call, and its result is kept
   * from then on.
   */
  private val signl4CaTrusted by lazy { Validation.isSignl4CaInstalled() }

  private lateinit var firebaseAnalytics: FirebaseAnalytics
  /**
   * Holds the effective state, not the stored choice: init may set it to false even when the
   * stored preference is true.
   */
  private var enabled: Boolean = false

  fun logScreenView(screenName: String, screenClass: String) {
    if (enabled) {
      firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, Bundle().apply {
        putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
        putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass)
      })
    }
  }

  /**
   * The in-memory preferences take the new value at once, even though apply() writes to disk
   * later, so init reads it. Passing true can still end disabled if a check in init blocks it.
   */
  fun setEnabled(context: Context, enabled: Boolean) {
    this.enabled = enabled

    PreferenceManager.getDefaultSharedPreferences(context)
      .edit()
      .putBoolean("SHARED_ANALYTICS_ENABLED_KEY", this.enabled)
      .apply()

    init(context)
  }

  fun isEnabled(): Boolean {
    return this.enabled
  }

  /**
   * True whenever the key exists, whatever its value, so a stored false is told apart from no
   * choice at all.
   */
  fun hasAnalyticsPreference(context: Context): Boolean {
    val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
    val all = sharedPrefs.all

    return all.isNotEmpty() && all.keys.any { s -> "SHARED_ANALYTICS_ENABLED_KEY" == s }
  }

  private fun logPeerInvite(inviteMethod: String) {
    if (enabled) {
      firebaseAnalytics.logEvent("peer_invite", Bundle().apply {
        putString("invite_method", inviteMethod)
      })
    }
  }

  fun logInvite() {
    logPeerInvite("invite")
  }

  fun logReinvite() {
    logPeerInvite("reinvite")
  }

  fun init(context: Context) {
    this.enabled = PreferenceManager.getDefaultSharedPreferences(context)
      .getBoolean("SHARED_ANALYTICS_ENABLED_KEY", false)

    firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    firebaseAnalytics.setSessionTimeoutDuration(600000)

    // The compare ignores case, so a missing setting (null) or any other value counts as not a
    // Test Lab run.
    val isTestLab = "true".equals(
      Settings.System.getString(
        context.contentResolver,
        "firebase.test.lab"
      ),
      true
    )
    val isAnalyticsDisabledByMdm = RestrictionsHelper.isAnalyticsDisabled(context)

    // The flag stays on only if it was stored true and none of the three checks blocks it.
    if (this.enabled && !isTestLab && !isCertTrusted() && !isAnalyticsDisabledByMdm) {
      Firebase.crashlytics.setCrashlyticsCollectionEnabled(true)
    } else {
      // The keystore scan below runs again instead of reading the cached signl4CaTrusted.
      this.enabled = false
      // crash reports stay on only for devices that trust the dev CA
      val caInstalled = Validation.isSignl4CaInstalled()
      Firebase.crashlytics.setCrashlyticsCollectionEnabled(caInstalled)
    }

    firebaseAnalytics.setAnalyticsCollectionEnabled(this.enabled)

    Firebase.performance.setPerformanceCollectionEnabled(this.enabled)
  }

  /**
   * Also sets the SIGN_UP_METHOD user property, and success is sent as the string "true" or
   * "false".
   */
  fun logLogin(success: Boolean, method: Int) {
    if (enabled) {
      val methodName = methodName(method)
      firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, Bundle().apply {
        putString("method", methodName)
        putString("success", success.toString())
      })
      firebaseAnalytics.setUserProperty(FirebaseAnalytics.UserProperty.SIGN_UP_METHOD, methodName)
    }
  }

  fun logSignUp(success: Boolean, method: Int) {
    if (enabled) {
      val methodName = methodName(method)
      firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, Bundle().apply {
        putString("method", methodName)
        putString("success", success.toString())
      })
      firebaseAnalytics.setUserProperty(FirebaseAnalytics.UserProperty.SIGN_UP_METHOD, methodName)
    }
  }

  /**
   * 0, 1 and 2 give fixed provider names, and any other value, e.g. -1 or 3, gives "internal".
   */
  private fun methodName(method: Int): String {
    return when (method) {
      0 -> {
        "microsoft"
      }
      1 -> {
        "google"
      }
      2 -> {
        "apple"
      }
      else -> {
        "internal"
      }
    }
  }

  fun isCertTrusted(): Boolean {
    return signl4CaTrusted
  }

  fun logEvent(event: String) {
    logEventWithParams(event)
  }

  fun logEventWithParams(eventName: String, bundle: Bundle? = null) {
    if (enabled) {
      firebaseAnalytics.logEvent(eventName, bundle)
    }
  }
}
