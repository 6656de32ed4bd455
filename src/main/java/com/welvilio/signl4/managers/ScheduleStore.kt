package com.welvilio.signl4.managers

import java.util.Date

interface ScheduleStore {

    /**
     * Gets the timestamp for the user's next duty session start if any.
     *
     * Only times in the future are valid.
     * If no valid time was set, null is returned.
     */
    fun getNextStartTime(): Date?

    /**
     * Sets, removes or updates the user's next duty session start time.
     * If null is passed, the value is removed.
     */
    fun setNextStartTime(date: Date?)

    /**
     * Gets the timestamp for the user's next duty session end if any.
     *
     * Only times in the future are valid.
     * If no valid time was set, null is returned.
     */
    fun getNextEndTime(): Date?

    /**
     * Sets, removes or updates the user's next duty session end time.
     * If null is passed, the value is removed.
     */
    fun setNextEndTime(date: Date?)
}
