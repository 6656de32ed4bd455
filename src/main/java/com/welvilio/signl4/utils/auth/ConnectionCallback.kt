/*
 * Lets a Custom Tabs service connection report bind and unbind events to its owner.
 */
package com.welvilio.signl4.utils.auth

import androidx.browser.customtabs.CustomTabsClient

interface ConnectionCallback {
    fun onDisconnected()

    fun onConnected(client: CustomTabsClient)
}
