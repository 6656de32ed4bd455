/*
 * Lists SymbolPicker symbols as circular images in a RecyclerView and reports taps through
 * onSymbolClick. setSymbols replaces the whole list, while updateSymbols swaps changed symbols in
 * at their existing positions so only those rows redraw. Each bound row shows a default drawable
 * and tags the view with the symbol id. It then asks the ImageLoader to load the image for that
 * id.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import com.welvilio.signl4.ui.controls.CircleView
import com.welvilio.signl4.utils.images.ImageLoader

class SymbolAdapter(context: Context, private val mImageManager: ImageLoader) : RecyclerView.Adapter<SymbolAdapter.SymbolViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    private var symbols: MutableList<SymbolPicker.Symbol> = mutableListOf()

    var onSymbolClick: (SymbolPicker.Symbol) -> Unit = {}

    fun indexOfSymbol(item: SymbolPicker.Symbol): Int {
        // Returns -1 when the symbol is not in the list.
        return symbols.indexOf(item)
    }

    fun setSymbols(symbols: List<SymbolPicker.Symbol>) {
        this.symbols = symbols.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Matches are found by equals. Symbols not already in the list are ignored rather than added.
     */
    fun updateSymbols(vararg symbols: SymbolPicker.Symbol) {
        symbols.forEach {
            val index = this.symbols.indexOf(it)
            if(index >= 0) {
                this.symbols[index] = it
                notifyItemChanged(index)
            }
        }
    }

    override fun onBindViewHolder(holder: SymbolViewHolder, position: Int) {
        holder.bind(symbols[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SymbolViewHolder {
        val view = inflater.inflate(R.layout.item_category_symbol, parent, false)
        return SymbolViewHolder(view)
    }

    override fun getItemCount(): Int {
        return symbols.size
    }

    inner class SymbolViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(item: SymbolPicker.Symbol) {

            // The listener is set again on each bind, so a recycled row reports the symbol it now
            // shows.
            itemView.setOnClickListener {
                onSymbolClick(item)
            }

            itemView.findViewById<CircleView>(R.id.categorySymbolImage).apply {

                // The default image is set first, so a recycled row starts from it rather than
                // from the previous symbol's image.
                setImageRessource(R.drawable.svg_default)
                setTag(R.integer.circleview_imageId, item.id)
                // A white ring marks the selected symbol. Other symbols have no visible ring.
                setCircleColor(if (item.selected) Color.WHITE else Color.TRANSPARENT)

                mImageManager.loadCircleView(item.id, this)
            }
        }
    }
}
