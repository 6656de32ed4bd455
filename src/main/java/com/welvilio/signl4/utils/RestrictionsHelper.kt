/*
 * Copies managed app restrictions into default shared preferences, and reads them back as disabled
 * flags. Restrictions take effect only after applyRestrictions runs. Until then, or when a key is
 * absent, each feature counts as enabled.
 */
package com.welvilio.signl4.utils

import android.content.Context
import android.content.RestrictionsManager
import androidx.preference.PreferenceManager

object RestrictionsHelper {

@JvmStatic
fun isAnalyticsDisabled(context: Context): Boolean {
    return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SHARED_BOOL_ANALYTICS_ENABLED", true)
}

@JvmStatic
fun isLocationDisabled(context: Context): Boolean {
    return !PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SHARED_BOOL_SEND_LOCATION_ENABLED", true)
}

@JvmStatic
fun applyRestrictions(context: Context) {
    val manager = context.getSystemService(Context.RESTRICTIONS_SERVICE) as? RestrictionsManager
    // With no RestrictionsManager nothing is written, and values stored earlier stay in place.
    manager?.applicationRestrictions?.let {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean("SHARED_BOOL_ANALYTICS_ENABLED", it.getBoolean("anonymous_analytics_enabled", true))
            .putBoolean("SHARED_BOOL_SEND_LOCATION_ENABLED", it.getBoolean("send_location_enabled", true))
            .apply()
    }
}
}
