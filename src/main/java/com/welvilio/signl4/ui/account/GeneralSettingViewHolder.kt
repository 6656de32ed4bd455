/*
 * Binds a plain settings row by setting its title and icon. A click passes the bound item to its
 * own callback.
 */
package com.welvilio.signl4.ui.account

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welvilio.signl4.R

class GeneralSettingViewHolder(view: View) : SettingViewHolder<GeneralSettingUIModel>(view) {

    private class GeneralSettingClickListener(private val item: GeneralSettingUIModel) : View.OnClickListener {

        override fun onClick(view: View) {
            item.callback(item)
        }
    }

    fun bind(item: GeneralSettingUIModel) {
        // A new listener is created on every bind, so a recycled row always reports the item it
        // currently shows.
        itemView.setOnClickListener(GeneralSettingClickListener(item))
        itemView.findViewById<TextView>(R.id.setting_item_title).setText(item.title)
        itemView.findViewById<ImageView>(R.id.setting_item_image).setImageResource(item.imageId)
    }
}
