package com.welvilio.signl4

/**
 * The view ids and styleables under the names the screens and controls use for them.
 */
typealias ViewIds = R.id

typealias StyleableIds = R.styleable
