/*
 * Keeps the adapter's rows in a SortedList whose callback sends inserts, removals, moves and
 * changes straight to this adapter. submitList swaps in a new list and SortedList works out the
 * changes. Subclasses set the order and say when two rows are the same item. Two items with equal
 * ids compare as 0, whatever compareItems says.
 */
package com.welvilio.signl4.ui.list

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

abstract class BaseListAdapter<T : Identifiable?, R : ItemViewHolder<*>> : RecyclerView.Adapter<R>() {
    abstract fun compareItems(item1: T, item2: T): Int
    protected abstract fun getItemClass(): Class<T>
    abstract fun areItemsTheSame(item1: T, item2: T): Boolean

    /**
     * Lazy so the abstract getItemClass is not called while a subclass is still being constructed.
     */
    protected val differ by lazy {
        SortedList(getItemClass(), SortedCallback(this))
    }

    fun submitList(items: List<T>){
        differ.replaceAll(items)
    }

    override fun getItemCount(): Int = differ.size()

    private inner class SortedCallback(adapter: RecyclerView.Adapter<*>) : SortedListAdapterCallback<T>(adapter) {
        override fun areItemsTheSame(item1: T, item2: T) = this@BaseListAdapter.areItemsTheSame(item1, item2)

        override fun areContentsTheSame(item1: T, item2: T) = item1 == item2

        // Returning 0 for equal ids lets SortedList treat two copies of one item as a single
        // position during replaceAll.
        override fun compare(item1: T, item2: T) =
            if (item1?.getId() != item2?.getId()) this@BaseListAdapter.compareItems(item1, item2) else 0
    }

}
