/*
 * Holds a zero epoch date and a country code list built lazily on first access.
 */
package com.welvilio.signl4.utils

import java.util.Date

object CountryCodes {

@JvmField
val epoch = Date(0)

@JvmStatic
val countryCodes: List<CountryCode> by lazy(CountryCodeSupplier)
}
