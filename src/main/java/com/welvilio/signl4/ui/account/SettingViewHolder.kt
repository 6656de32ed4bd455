/*
 * Common base type that lets the adapter hold both kinds of row holder.
 */
package com.welvilio.signl4.ui.account

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class SettingViewHolder<in T : SettingUIModel>(view: View) : RecyclerView.ViewHolder(view)
