/*
 * Binds one item to a row: bind stores the model first, then calls onItemBound, so subclasses can
 * read item there.
 */
package com.welvilio.signl4.ui.list

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewHolder<T : Identifiable>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var item: T

    fun bind(model: T) {
        item = model
        onItemBound()
    }

    abstract fun onItemBound()

    val context: Context
        get() = itemView.context
}
