/*
 * Binds the profile row: its title, a circle in the user's color, and either the user's image or
 * an anonymous placeholder.
 */
package com.welvilio.signl4.ui.account

import android.view.View
import android.widget.TextView
import com.welvilio.signl4.R
import com.welvilio.signl4.ui.controls.CircleView
import com.welvilio.signl4.utils.images.ImageLoader

class ProfileViewHolder(view: View, private val imageManager: ImageLoader) : SettingViewHolder<ProfileUIModel>(view) {

    private class ProfileClickListener(private val item: ProfileUIModel) : View.OnClickListener {

        override fun onClick(view: View) {
            item.callback(item)
        }
    }

    fun bind(item: ProfileUIModel) {
        itemView.setOnClickListener(ProfileClickListener(item))
        itemView.findViewById<TextView>(R.id.setting_item_profile_title).setText(item.title)
        itemView.findViewById<CircleView>(R.id.setting_item_profile_circle).setCircleColor(item.userColor)
        val lastModified = item.userImageLastModified
        // With a date, the image is loaded by user id and the date's time in milliseconds is
        // passed along. Without one, the anonymous drawable is shown tinted with the user color.
        if (lastModified != null) {
            imageManager.loadCircleById(item.userId, lastModified.time, itemView.findViewById<CircleView>(R.id.setting_item_profile_circle))
        } else {
            itemView.findViewById<CircleView>(R.id.setting_item_profile_circle).setImageRessource(R.drawable.svg_anonymous)
            itemView.findViewById<CircleView>(R.id.setting_item_profile_circle).setImageColor(item.userColor)
        }
    }
}
