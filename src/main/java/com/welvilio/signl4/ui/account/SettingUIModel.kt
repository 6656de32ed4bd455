/*
 * layoutRes also serves as the adapter's view type for each row.
 */
package com.welvilio.signl4.ui.account

sealed class SettingUIModel(val layoutRes: Int, private val callback: (SettingUIModel) -> Unit)
