/*
 * Offers contacts as autocomplete suggestions: the filter matches a search against a private copy
 * of the contacts and caps results at MAX_NUMBER_OF_SUGGESTIONS. publishResults then replaces the
 * adapter's shown items and notifies listeners, and getView binds each shown contact's email and
 * name into a row.
 */
package com.welvilio.signl4.ui.peers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView

import com.welvilio.signl4.R

class ContactAdapter(context: Context, resource: Int, contacts: List<Contact>)
    : ArrayAdapter<Contact>(context, resource, contacts) {
    /**
     * publishResults clears the adapter's shown items on every pass, so filtering reads this
     * separate copy, which keeps every contact.
     */
    private val contacts = contacts.toMutableList()

    private val filter = object : Filter() {
        override fun performFiltering(filter: CharSequence?): FilterResults {
            val suggestions: List<Contact> =
                    if (filter != null && filter.isNotEmpty()) {
                        contacts.filter {
                            it.matches(filter)
                        }.take(MAX_NUMBER_OF_SUGGESTIONS).toList()
                    }
                    else {
                        contacts.take(MAX_NUMBER_OF_SUGGESTIONS).toMutableList().toList()
                    }

            return FilterResults().apply {
                values = suggestions
                count = suggestions.size
            }
        }

        override fun publishResults(filter: CharSequence?, filterResults: FilterResults?) {
            clear()
            // A missing or non-list result becomes an empty list, leaving the adapter empty.
            with(filterResults?.values.let { it as? List<*> ?: listOf<Any>() }) {
                // Items are added only if every element is a Contact; an empty list passes
                // trivially.
                if (all { it is Contact }) {
                    @Suppress("UNCHECKED_CAST")
                    addAll(this as List<Contact>)
                }
            }
            notifyDataSetChanged()
        }
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when given one, inflating the layout only otherwise.
        return (convertView ?: LayoutInflater.from(context).inflate(R.layout.item_peer_invite_contact, parent, false)).apply {
            val emailTextView = findViewById<TextView>(R.id.item_peer_invite_contact_email)
            val nameTextView = findViewById<TextView>(R.id.item_peer_invite_contact_name)
            getItem(position)?.let {
                emailTextView.text = it.getEmail()
                nameTextView.text = it.getName()
            }
        }
    }

    companion object {
        const val MAX_NUMBER_OF_SUGGESTIONS = 20
    }
}
