package com.welvilio.signl4.utils

/**
 * A user id as the server gives it.
 */
typealias UserId = String
