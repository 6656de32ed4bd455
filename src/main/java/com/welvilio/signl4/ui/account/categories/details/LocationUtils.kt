/*
 * Converts between map coordinates and the "lat,lng" text the location picker stores. Formatting
 * writes six decimals in the English locale, so '.' is the decimal point and the comma only
 * separates the two numbers. parseLatLng reads that form back and returns null for null or
 * unparsable text.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.location.Location
import com.welvilio.signl4.utils.LogConfig.logger
import com.google.android.gms.maps.model.LatLng
import java.util.Locale

object LocationUtils {
    @JvmStatic
    fun parseLatLng(value: String?): LatLng? {
        var loc: LatLng? = null
        if (value != null) {
            if (value.contains(",")) {
                val vals =
                    value.split(",".toRegex(), 2).toTypedArray()
                if (vals.size >= 2) {
                    val lat = vals[0].toDoubleOrNull()
                    val lng = vals[1].toDoubleOrNull()
                    if (lat != null && lng != null) {
                        loc =
                            LatLng(lat, lng)
                    }
                } else {
                    logger.warn("Could not parse location values: $value")
                }
            } else {
                logger.warn("Could not parse location values: $value")
            }
        }
        return loc
    }

    fun formatLocation(location: Location?): String? {
        var loc: String? = null
        if (location != null) {
            loc = String.format(Locale.ENGLISH, "%f,%f", location.latitude, location.longitude)
        }
        return loc
    }

    fun formatLatLng(lng: LatLng): String {
        // For example, LatLng(48.1, 11.5) becomes "48.100000,11.500000".
        return String.format(Locale.ENGLISH, "%f,%f", lng.latitude, lng.longitude)
    }
}
