/*
 * Gives a SortedList bound to a RecyclerView adapter its rules: items sort by name, match by id,
 * and count as changed only when their contents differ.
 */
package com.welvilio.signl4.adapters

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedListAdapterCallback

class ItemDiffCallback(adapter: RecyclerView.Adapter<*>) :
    SortedListAdapterCallback<Item>(adapter) {
    override fun compare(o1: Item, o2: Item): Int {
        return o1.compareByName(o2)
    }

    override fun areContentsTheSame(oldItem: Item, newItem: Item): Boolean {
        return oldItem.hasSameContentAs(newItem)
    }

    override fun areItemsTheSame(item1: Item, item2: Item): Boolean {
        return item1.id == item2.id
    }
}
