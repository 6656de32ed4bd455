/*
 * Orders time windows by ascending start; used to sort freshly loaded remote windows.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.repository.TimeWindow

class DutyStartComparatorCopy : Comparator<TimeWindow> {
    override fun compare(o1: TimeWindow, o2: TimeWindow): Int = compareValues(o1.start, o2.start)
}
