package com.welvilio.signl4.utils.auth

import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsService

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
        CustomTabsClient.getPackageName(
            context,
            context.packageManager
                .queryIntentServices(Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION), 0)
                .map { it.serviceInfo.packageName }
        )

    /**
     * The browser package the external sign-in opens in; null or empty when there is none.
     */
    fun getExternalAccountConfig(context: Context): String? = findCustomTabsPackage(context)
}
