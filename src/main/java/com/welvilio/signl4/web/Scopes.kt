/*
 * Four scope names held in one mutable list shared by the whole app.
 */
package com.welvilio.signl4.web

object Scopes {
    val SCOPES = mutableListOf<String>(
            "mobile_api",
            "public_api_read",
            "public_api_write",
            "offline_access"
    )
}
