/*
 * Saves the device language tag and time zone id in default shared preferences and reports when
 * either differs from what was last saved. saveLocaleAndTimezone stores both and sets an updated
 * flag, isLocaleChanged compares the stored values with the current ones, and clearLocaleUpdated
 * resets the flag so the next check reports a change.
 */
package com.welvilio.signl4.utils

import android.content.Context
import androidx.preference.PreferenceManager
import java.util.Locale
import java.util.TimeZone

object LocalePrefs {

@JvmStatic
fun saveLocaleAndTimezone(context: Context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("SHARED_BOOL_LOCALE_UPDATED", true)
            .putString("SHARED_STRING_USER_LANGUAGE", languageTag)
            .putString("SHARED_STRING_USER_TIMEZONE", TimeZone.getDefault().id)
            .apply()
}

@JvmStatic
val countryCode: String
    get() = Locale.getDefault().country

@JvmStatic
val languageTag: String
    get() = Locale.getDefault().toLanguageTag()

@JvmStatic
fun isLocaleChanged(context: Context): Boolean {
    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
    val lastUpdatedLanguageTag = prefs.getString("SHARED_STRING_USER_LANGUAGE", null)
    val currentLanguageTag = languageTag
    val lastUpdatedTimeZoneId = prefs.getString("SHARED_STRING_USER_TIMEZONE", null)
    val currentTimeZoneId = TimeZone.getDefault().id

    // True when nothing was saved yet or the flag was cleared, or when either value differs; a
    // missing stored string is null and never equals the current value.
    return !prefs.getBoolean("SHARED_BOOL_LOCALE_UPDATED", false) || lastUpdatedLanguageTag != currentLanguageTag
            || lastUpdatedTimeZoneId != currentTimeZoneId
}

@JvmStatic
fun clearLocaleUpdated(context: Context) {
    // Only the flag is cleared; the stored language and zone remain, but isLocaleChanged returns
    // true until the next save.
    PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean("SHARED_BOOL_LOCALE_UPDATED", false)
            .apply()
}
}
