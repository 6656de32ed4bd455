/*
 * Data for the profile row. A null userImageLastModified makes the row show the anonymous
 * placeholder and load no image.
 */
package com.welvilio.signl4.ui.account

import com.welvilio.signl4.R
import java.util.Date

data class ProfileUIModel(val title: Int,
                          val userId: String,
                          var userImageLastModified: Date?,
                          val userColor: Int,
                          val callback: (SettingUIModel) -> Unit) : SettingUIModel(R.layout.item_setting_profile, callback)
