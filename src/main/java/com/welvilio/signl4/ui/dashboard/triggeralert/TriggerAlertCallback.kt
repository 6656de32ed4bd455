/*
 * Host hooks for the trigger card: open the options menu, or send an alert.
 */
package com.welvilio.signl4.ui.dashboard.triggeralert

import android.view.View

interface TriggerAlertCallback {

    fun showOptionsMenu(view: View)

    fun send(item: TriggerAlertCard): Boolean
}
