/*
 * Stores the running build's version code in default shared preferences so a later launch can read
 * it back. A read returns -1 when nothing has been stored yet.
 */
package com.welvilio.signl4.utils

import android.content.Context
import androidx.preference.PreferenceManager

object AppVersionStore {

@JvmStatic
fun getPreviousVersionCode(context: Context): Int {
    return PreferenceManager.getDefaultSharedPreferences(context).getInt("PREVIOUS_APP_VERSION_CODE", -1)
}

@JvmStatic
fun savePreviousVersionCode(context: Context) {
    // stores the version code of the running build
    @Suppress("DEPRECATION")
    val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putInt("PREVIOUS_APP_VERSION_CODE", versionCode)
        .apply()
}

@JvmStatic
fun isLegacyVersion(versionCode: Int): Boolean {
    // The bound is inclusive: 87 is legacy and 88 is not. The -1 "never stored" value also counts
    // as legacy.
    return versionCode <= 87
}
}
