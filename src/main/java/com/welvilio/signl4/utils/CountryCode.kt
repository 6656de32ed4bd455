/*
 * Pairs a dialing code with a region code, and both equals and hashCode use the two together.
 */
package com.welvilio.signl4.utils

import java.util.Locale

class CountryCode(val code: String, val locale: String) {

  /**
   * Computed once, in the default locale that is current at first access.
   */
  val countryName: String by lazy {
    Locale("", locale).getDisplayCountry(Locale.getDefault()) ?: ""
  }

  override fun toString(): String = "$countryName (+$code)"

  override fun equals(other: Any?): Boolean {
    return if (this === other) true else {
      other is CountryCode && this.code == other.code && this.locale == other.locale
    }
  }

  override fun hashCode(): Int {
    return this.code.hashCode() * 31 + this.locale.hashCode()
  }

}
