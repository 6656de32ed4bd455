/*
 * Data for a plain settings row: a title string resource, an image resource and a click callback.
 */
package com.welvilio.signl4.ui.account

import com.welvilio.signl4.R

data class GeneralSettingUIModel(val title: Int,
                                 val imageId: Int,
                                 val callback: (SettingUIModel) -> Unit) : SettingUIModel(R.layout.item_setting, callback)
