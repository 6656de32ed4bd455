/*
 * Plays short vibrations unless the device has no vibrator or the user turned haptic feedback off.
 * init must run first, because every other member reads the lateinit vibrator or preferences.
 */
package com.welvilio.signl4.utils

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.preference.PreferenceManager

object Haptics {
    @JvmField
    val instance = this

  private lateinit var vibrator: Vibrator
  private lateinit var preferences: SharedPreferences

  private fun canVibrate(): Boolean {
    return vibrator.hasVibrator() && isHapticEnabled()
  }

  /**
   * From API 26 this plays a one-shot effect with a fixed amplitude, and below that it uses the
   * duration-only call.
   */
  private fun vibrateFor(duration: Long) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      vibrator.vibrate(VibrationEffect.createOneShot(duration, 70))
    } else {
      vibrator.vibrate(duration)
    }
  }

  fun vibrateLight() {
    if (!canVibrate()) return

    vibrateFor(20)
  }

  fun vibrateLong() {
    if (!canVibrate()) return

    vibrateFor(240)
  }

  fun vibrateTick() {
    if (!canVibrate()) return

    vibrateFor(3)
  }

  /**
   * Defaults to on when the key was never written.
   */
  fun isHapticEnabled(): Boolean {
    return this.preferences.getBoolean("HAPTIC_FEEDBACK_ENABLED_KEY", true)
  }

  fun init(context: Context) {
    // Taken from the application context, so the singleton keeps no reference to the passed
    // context.
    this.vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    this.preferences = PreferenceManager.getDefaultSharedPreferences(context)
  }

  fun setHapticEnabled(enabled: Boolean) {
    this.preferences.edit().apply {
      putBoolean("HAPTIC_FEEDBACK_ENABLED_KEY", enabled)
      apply()
    }
  }
}
