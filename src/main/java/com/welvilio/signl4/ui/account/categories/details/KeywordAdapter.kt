/*
 * Shows keyword toggles in a RecyclerView and keeps the adapter's notifications in step with
 * changes to the list. addKeyword and setKeywords re-sort the list by keywordId, ignoring case, so
 * each position follows name order. removeKeyword needs no sort because removing an item keeps the
 * order. Each row shows the keyword in bold when it is active, and a delete icon only when it is
 * enabled. Taps on that icon go to onKeywordClick.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import com.welvilio.signl4.ui.account.categories.CategoryItem
import java.util.Locale

class KeywordAdapter(context: Context) : RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    var keywords: MutableList<CategoryItem.KeywordToggle> = mutableListOf()
        private set

    var onKeywordClick: (CategoryItem.KeywordToggle) -> Unit = {}

    private fun sortKeywords() {
        if (keywords.size > 1) {
            keywords.sortWith(KeywordNameComparator)
        }
    }

    /**
     * Duplicates are found by equals and rejected with false. Otherwise the keyword is appended,
     * the list is sorted, and the insert is reported at its sorted index. For example, "beta"
     * added to "Alpha", "gamma" is reported at index 1.
     */
    fun addKeyword(keyword: CategoryItem.KeywordToggle): Boolean {
        val index = keywords.indexOf(keyword)
        if (index >= 0) {
            return false
        }

        keywords.add(keyword)
        sortKeywords()
        notifyItemInserted(keywords.indexOf(keyword))
        return true
    }

    fun removeKeyword(keyword: CategoryItem.KeywordToggle) {
        val index = keywords.indexOf(keyword)
        if (index >= 0) {
            keywords.removeAt(index)
            // The index is taken before removal, so the notification names the position the row
            // had.
            notifyItemRemoved(index)
        }
    }

    fun setKeywords(keywords: List<CategoryItem.KeywordToggle>) {
        // The list is copied, so later changes to the caller's list do not reach the adapter. A
        // full refresh follows because every position may change.
        this.keywords = keywords.toMutableList()
        sortKeywords()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
        holder.bind(keywords[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder {
        val view = inflater.inflate(R.layout.item_category_keyword, parent, false)
        return KeywordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return keywords.size
    }

    inner class KeywordViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        fun bind(item: CategoryItem.KeywordToggle) {

            itemView.findViewById<TextView>(R.id.categoryKeywordItemText).apply {
                text = item.keywordId
                // The style is set in both cases so that a recycled row that was bold does not
                // stay bold for an inactive keyword.
                setTypeface(Typeface.create(typeface, if (item.active) Typeface.BOLD else Typeface.NORMAL))
            }

            itemView.findViewById<AppCompatImageView>(R.id.categoryKeywordItemDelete).apply {
                visibility = if (item.enabled) View.VISIBLE else View.GONE
            }

            itemView.findViewById<AppCompatImageView>(R.id.categoryKeywordItemDelete).apply {
                // The listener is set again on every bind, so a recycled row reports the item it
                // now shows.
                setOnClickListener { onKeywordClick(item) }
            }
        }
    }

    object KeywordNameComparator : Comparator<CategoryItem.KeywordToggle> {
        override fun compare(o1: CategoryItem.KeywordToggle, o2: CategoryItem.KeywordToggle): Int {
            // compareValues puts a null keywordId before any other. Lowercasing uses the device
            // locale.
            return compareValues(o1.keywordId?.lowercase(Locale.getDefault()), o2.keywordId?.lowercase(Locale.getDefault()))
        }
    }
}
