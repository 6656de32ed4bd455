/*
 * Shows symbol ids in a two-row grid that scrolls sideways, and tracks one selected symbol. setup
 * must run first to attach the layout manager, the adapter and the click handler. setImageIds then
 * fills the adapter sorted by id, marks the entry matching the current selection, and scrolls to
 * it. Taps change the selection and fire onSymbolSelected, while selectId changes it without
 * firing the callback.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.utils.images.ImageLoader

class SymbolPicker(
    private val context: Context,
    private val imageManager: ImageLoader,
    private val symbolRecycler: RecyclerView
) {
    /**
     * Defaults to a no-op, so taps can invoke it before a caller assigns one.
     */
    var onSymbolSelected: (String) -> Unit =
        NoOpCallback


    private val symbolAdapter = SymbolAdapter(context, imageManager)

    /**
     * Starts as "default.svg" until selectId or a tap replaces it.
     */
    private var selected = Symbol(
        "default.svg",
        true
    )

    fun getSelectedId() = selected.id

    fun setup() {
        symbolRecycler.setHasFixedSize(true)
        val layoutManager = GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
        symbolRecycler.layoutManager = layoutManager
        symbolRecycler.itemAnimator = DefaultItemAnimator()
        symbolAdapter.onSymbolClick = { symbol ->
            if (symbol.id != selected.id) {
                select(symbol, false)
                onSymbolSelected(symbol.id)
            }
        }
        symbolRecycler.adapter = symbolAdapter
    }

    fun setImageIds(imageIds: Collection<String>) {
        val symbols =
            imageIds.map { Symbol(
                it,
                it == selected.id
            ) }.sortedWith(SymbolIdComparator())
        symbolAdapter.setSymbols(symbols)
        scrollToSelected()
    }

    fun selectId(selectedId: String, scroll: Boolean) = select(Symbol(selectedId, true), scroll)

    private fun scrollToSelected() {
        val index = symbolAdapter.indexOfSymbol(selected)
        if (index >= 0) symbolRecycler.scrollToPosition(index)
    }

    private fun select(symbol: Symbol, scroll: Boolean) {
        // The old flag is cleared before the reference is replaced. The adapter is then given both
        // the old and the new symbol.
        selected.selected = false
        symbol.selected = true
        symbolAdapter.updateSymbols(selected, symbol)
        selected = symbol
        if (scroll) scrollToSelected()
    }

    class Symbol(val id: String, var selected: Boolean) {
        /**
         * Equality and hash use only the id, so indexOfSymbol finds an entry whatever its selected
         * flag is.
         */
        override fun equals(other: Any?) = if (other is Symbol) other.id == id else false
        override fun hashCode() = id.hashCode()
        override fun toString() = "Symbol(id=$id, isSelected=$selected)"
    }

    private object NoOpCallback :
        (String) -> Unit {
        override fun invoke(p1: String) {
            /* no-op */
        }
    }

    class SymbolIdComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            // Compares ids in natural string order, so "a.svg" sorts before "b.svg".
            return compareValues((o1 as Symbol).id, (o2 as Symbol).id)
        }
    }
}
