/*
 * Stores the next duty start and end as epoch milliseconds in SharedPreferences, with 0 meaning no
 * value. Only times later than the clock are ever written or returned.
 */
package com.welvilio.signl4.managers

import android.content.SharedPreferences
import com.welvilio.signl4.utils.Clock
import java.util.Date

class UserScheduleStore(private val preferences: SharedPreferences, private val clock: Clock) : ScheduleStore {

    override fun getNextStartTime(): Date? {
        val millis = preferences.getLong(SharedLongUserScheduledNextStart, 0)
        return toValidDate(millis)
     }

    override fun setNextStartTime(date: Date?) {
        val millis = toStoredMillis(date)
        preferences.edit()
                .putLong(SharedLongUserScheduledNextStart, millis)
                .apply()
    }

    override fun getNextEndTime(): Date? {
        val millis = preferences.getLong(SharedLongUserScheduledNextEnd, 0)
        return toValidDate(millis)
    }

    override fun setNextEndTime(date: Date?) {
        val millis = toStoredMillis(date)
        preferences.edit()
                .putLong(SharedLongUserScheduledNextEnd, millis)
                .apply()
    }

    private fun toStoredMillis(date: Date?): Long {
        // Null or past dates are stored as 0, which also removes an earlier value.
        return if (date != null && clock.millis < date.time) date.time else 0
    }

    private fun toValidDate(millis: Long): Date? {
        // A stored time that has since passed reads as null but stays in the preferences. For
        // example, stored 10,000 with the clock at 12,000 gives null.
        return if (millis > 0 && millis > clock.millis) Date(millis) else null
    }

    /* Shared Preference Keys */

    companion object {
        const val SharedLongUserScheduledNextStart = "SHARED_LONG_USER_SCHEDULED_NEXT_START"
        const val SharedLongUserScheduledNextEnd = "SHARED_LONG_USER_SCHEDULED_NEXT_END"
    }
}
