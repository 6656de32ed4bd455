package com.welvilio.signl4.utils.auth

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient

/**
 * External sign-in runs in a Custom Tab, so it is offered only when a browser with the Custom Tabs
 * service is installed.
 */
object ExternalAccountHelper {

    /**
     * The default browser when it supports Custom Tabs, else the first one that does; null when
     * none does.
     */
    fun findCustomTabsPackage(context: Context): String? =
        CustomTabsClient.getPackageName(context, null)

    /**
     * The browser package the external sign-in opens in; null or empty when there is none.
     */
    fun getExternalAccountConfig(context: Context): String? = findCustomTabsPackage(context)
}
