/*
 * Holder for the sample button row; a click on the button calls onButtonClick, and binding sets
 * nothing.
 */
package com.welvilio.signl4.ui.account.apis

import android.view.View
import android.widget.Button
import com.welvilio.signl4.R

class ButtonViewHolder(view : View, private val onButtonClick: () -> Unit): ModelViewHolder<ButtonModel>(view), View.OnClickListener {

   init { itemView.findViewById<Button>(R.id.item_api_button).setOnClickListener(this) }

    override fun onItemBound() = Unit

    override fun onClick(v: View?) = onButtonClick()

}
