/*
 * Stores whether action sounds are enabled in the default shared preferences, treating a missing
 * value as enabled.
 */
package com.welvilio.signl4.utils.sound

import android.content.Context
import androidx.preference.PreferenceManager

object SoundPreferences {

    @JvmStatic
    fun isActionSoundsEnabled(context: Context): Boolean {
        return PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean(KEY_ACTION_SOUNDS_ENABLED, true)
    }

    @JvmStatic
    fun setActionSoundsEnabled(context: Context, isEnabled: Boolean) {
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .putBoolean(KEY_ACTION_SOUNDS_ENABLED, isEnabled)
            .apply()
    }

    private const val KEY_ACTION_SOUNDS_ENABLED = "SHARED_BOOL_ACTION_SOUNDS_ENABLED"

}
