/*
 * Gives the current time both as a Date and as a millisecond count.
 */
package com.welvilio.signl4.utils

import java.util.Date

interface Clock {
  val now: Date
  val millis: Long
}
