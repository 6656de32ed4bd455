/*
 * Orders time windows by ascending start, so sorting yields earliest starts first.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.repository.TimeWindow

class DutyStartComparator : Comparator<TimeWindow> {
    override fun compare(o1: TimeWindow, o2: TimeWindow): Int = compareValues(o1.start, o2.start)
}
