/*
 * RecyclerView adapter for the settings list, holding general and profile rows. getItemViewType
 * returns each model's layout resource, onCreateViewHolder inflates that resource and picks the
 * matching holder, and onBindViewHolder casts the item to that holder's model.
 */
package com.welvilio.signl4.ui.account

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.images.ImageLoader

class SettingsAdapter(private val imageManager: ImageLoader) : RecyclerView.Adapter<SettingViewHolder<*>>() {

    private val items = ArrayList<SettingUIModel>()

    /**
     * A position at or past the end returns null instead of throwing.
     */
    fun getItem(position: Int): SettingUIModel? {
        return if (items.size > position) {
            items[position]
        } else null
    }

    override fun onBindViewHolder(holder: SettingViewHolder<*>, position: Int) {
        if (holder is GeneralSettingViewHolder) {
            // The cast holds because the holder was created from this item's layoutRes.
            holder.bind(items[position] as GeneralSettingUIModel)
        } else if (holder is ProfileViewHolder) {
            holder.bind(items[position] as ProfileUIModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SettingViewHolder<*> {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return when (viewType) {
            R.layout.item_setting -> GeneralSettingViewHolder(view)
            R.layout.item_setting_profile -> ProfileViewHolder(view, imageManager)
            else -> throw RuntimeException("invalid view type in settings list")
        }
    }

    /**
     * Items are copied into the adapter's own list, so later changes to the caller's list are not
     * reflected.
     */
    fun setItems(items: List<SettingUIModel>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun updateItem(item: SettingUIModel, position: Int) {
        // Replaces the item in place and redraws only that row; the position must already exist in
        // the list.
        items[position] = item
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].layoutRes
    }
}
