/*
 * Reads and writes one boolean setting for location-triggered alerts, which defaults to enabled.
 */
package com.welvilio.signl4.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

object LocationAlertPrefs {
    /**
     * Set by init; calling either accessor before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    fun isAlertLocationEnabled(): Boolean {
        return preferences.getBoolean("SHARED_STRING_TRIGGER_ALERT_LOCATION", true)
    }

    fun init(context: Context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun setAlertLocationEnabled(b: Boolean) {
        val edit = preferences.edit()
        edit.putBoolean("SHARED_STRING_TRIGGER_ALERT_LOCATION", b)
        edit.apply()
    }

}
