package com.welvilio.signl4.utils

import com.google.gson.internal.bind.util.ISO8601Utils
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * ISO-8601 in UTC with milliseconds, as the server takes it in query parameters.
 */
val dateFormatUTC = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}

object DateFormatter {
    /**
     * Parses ISO-8601 text carrying a zone (fraction optional); null or unparsable text gives null.
     */
    fun parseDate(text: String?): Date? {
        if (text == null) return null
        return try {
            ISO8601Utils.parse(text, ParsePosition(0))
        } catch (e: ParseException) {
            null
        }
    }
}
