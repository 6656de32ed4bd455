/*
 * Base RecyclerView holder: subclasses must bind an item of type T, and unbind is an optional
 * no-op hook.
 */
package com.welvilio.signl4.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(item: T)

    open fun unbind() {}
}
