/*
 * Binds an endpoint row: the address, an icon chosen by type, and the last event time or a "never"
 * label. Rows with type 1 (mail) show the address in the accent color and pass it on when clicked.
 * Other types keep the layout's default colors and ignore clicks.
 */
package com.welvilio.signl4.ui.account.apis

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.DateFormatter
import java.util.Date

class EndpointViewHolder(view: View, private val onAddressSelected: (address: String) -> Unit) : ModelViewHolder<ApiEndpointModel>(view),
    View.OnClickListener {

    private val accentColor = ContextCompat.getColor(context, R.color.blue)

    /**
     * The layout's own colors are captured once, so a reused row that was tinted blue can be
     * restored.
     */
    private val defaultAddressColors = itemView.findViewById<TextView>(R.id.item_api_address).textColors

    init {
        itemView.setOnClickListener(this)
    }

    private fun isMailType() = item.type == INDEX_TYPE_MAIL

    private fun bindIcon(type: Int) {
        itemView.findViewById<AppCompatImageView>(R.id.item_api_type).setImageResource(
            when (type) {
                // Any type other than mail falls back to the webhook icon.
                INDEX_TYPE_MAIL -> R.drawable.svg_mail
                else -> R.drawable.svg_webhook}
        )
    }

    private fun bindLastEvent(date: Date?) {
        if (date == null) {
            itemView.findViewById<TextView>(R.id.item_api_time).setText(R.string.account_apis_date_never)
        } else {
            itemView.findViewById<TextView>(R.id.item_api_time).text = DateFormatter.format(date, context)
        }
    }

    override fun onItemBound() {
        itemView.findViewById<TextView>(R.id.item_api_address).text = item.address
        bindIcon(item.type)
        bindLastEvent(item.lastEvent)

        // Both branches set a color, because the holder may be reused for a row of the other type.
        if (isMailType()) {
            itemView.findViewById<TextView>(R.id.item_api_address).setTextColor(accentColor)
        } else {
            itemView.findViewById<TextView>(R.id.item_api_address).setTextColor(defaultAddressColors)
        }
    }

    override fun onClick(view: View?) {
        when {
            // Only mail rows react to clicks.
            isMailType() -> onAddressSelected(item.address)
            else -> Unit
        }
    }

    companion object {
        private const val INDEX_TYPE_MAIL = 1
    }
}
