package com.welvilio.signl4.utils

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.StyleSpan
import com.google.gson.internal.bind.util.ISO8601Utils
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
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

    /** 0 morning (5-11 h), 1 day (11-17 h), 2 evening (17-22 h), 3 night. */
    @JvmStatic
    fun getDayPeriod(): Int = when (Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) {
        in 5..10 -> 0
        in 11..16 -> 1
        in 17..21 -> 2
        else -> 3
    }

    /** The time alone for today, else the date and the time. */
    @JvmStatic
    fun format(date: Date, context: Context): String =
        if (DateUtils.isToday(date.time)) DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_TIME)
        else formatDate(date, context)

    /** The span between two times, in either order, as formatDuration writes it. */
    @JvmStatic
    fun format(from: Date, to: Date): String = formatDuration(Math.abs(to.time - from.time))

    /** The time left (or gone) from one time to the other. */
    @JvmStatic
    fun formatRemaining(from: Date, to: Date): String = format(from, to)

    /** Date and time, abbreviated month. */
    @JvmStatic
    fun formatDate(date: Date, context: Context): String = DateUtils.formatDateTime(context, date.time,
        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_MONTH)

    /** Weekday, date and time. */
    @JvmStatic
    fun formatDateTime(date: Date, context: Context): String = DateUtils.formatDateTime(context, date.time,
        DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_ALL)

    /** formatDate's text in bold. */
    @JvmStatic
    fun formatDateSpannable(date: Date, context: Context): Spannable = bold(formatDate(date, context), 0)

    /** The time in bold, followed by the date. */
    @JvmStatic
    fun formatTime(date: Date, context: Context): Spannable {
        val time = DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_TIME)
        val day = DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_MONTH)
        return bold("$time $day", time.length)
    }

    /** From start to end, with the weekday. */
    @JvmStatic
    fun formatTimeRange(context: Context, start: Date, end: Date): String = DateUtils.formatDateRange(context, start.time, end.time,
        DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_ABBREV_ALL)

    /**
     * Milliseconds as "2h 5m", "5m" or, under a minute, "42s"; [minutesOnly] writes "0m" for less
     * than a minute.
     */
    @JvmStatic
    @JvmOverloads
    fun formatDuration(millis: Long, minutesOnly: Boolean = false): String {
        val seconds = millis / 1000
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return when {
            hours > 0 -> if (minutes > 0) "${hours}h ${minutes}m" else "${hours}h"
            minutes > 0 || minutesOnly -> "${minutes}m"
            else -> "${seconds}s"
        }
    }

    private fun bold(text: String, end: Int): Spannable = SpannableString(text).apply {
        setSpan(StyleSpan(Typeface.BOLD), 0, if (end > 0) end else text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
