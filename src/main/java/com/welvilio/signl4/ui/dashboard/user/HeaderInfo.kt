/*
 * Title, optional action label and click action for a card header.
 */
package com.welvilio.signl4.ui.dashboard.user

import android.view.View

data class HeaderInfo(
    val title: String,
    val actionText: String? = null,
    val action: ((View) -> Unit)?= null
) {
    companion object {
        val empty = HeaderInfo("")
    }
}
