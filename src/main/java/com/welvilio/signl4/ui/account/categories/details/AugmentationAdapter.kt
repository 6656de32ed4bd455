/*
 * Holds a private list of CategoryAugmentationModel rows for a RecyclerView: setItems replaces the
 * whole list, updateItem swaps one row by itemId, and getItems hands out a copy. Each bound row
 * writes its switch state straight into its model, so the models returned by getItems carry the
 * user's toggles without any extra call.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R

/**
 * The parameter rows of a category (title, text, location and named ones): each shows its label
 * and value and can be switched on or off. A tap on a row goes to the listener.
 */
class AugmentationAdapter(context: Context) : RecyclerView.Adapter<AugmentationAdapter.AugmentationViewHolder>() {

    interface Listener {
        fun onAugmentationClicked(item: CategoryAugmentationModel)
    }

    private val inflater = LayoutInflater.from(context)
    private val items = mutableListOf<CategoryAugmentationModel>()
    private var listener: Listener? = null

    /**
     * The list is a new one, so callers cannot add or remove rows through it, but the model
     * objects are shared and show switch changes.
     */
    fun getItems(): List<CategoryAugmentationModel> = items.toList()

    fun setItems(models: List<CategoryAugmentationModel>) {
        items.clear()
        items.addAll(models)
        // Every row is redrawn, since the old and new lists are not compared.
        notifyDataSetChanged()
    }

    // Replaces the row with the same itemId; an unknown itemId changes nothing
    fun updateItem(model: CategoryAugmentationModel) {
        val index = items.indexOfFirst { it.itemId == model.itemId }
        if (index < 0) return
        items[index] = model
        // Only the replaced row is rebound.
        notifyItemChanged(index)
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AugmentationViewHolder =
        AugmentationViewHolder(inflater.inflate(R.layout.item_category_augmentation, parent, false))

    override fun onBindViewHolder(holder: AugmentationViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class AugmentationViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val nameView: TextView = v.findViewById(R.id.item_augmentation_name)
        private val valueView: TextView = v.findViewById(R.id.item_augmentation_value)
        private val enabledSwitch: SwitchCompat = v.findViewById(R.id.item_augmentation_enabled)

        fun bind(item: CategoryAugmentationModel) {
            // The description is shown, or the name when the description is null.
            nameView.text = item.description ?: item.name
            // An empty value falls back to defaultValue, and to empty text when that is null; for
            // example value "" and defaultValue null shows "".
            valueView.text = item.value.ifEmpty { item.defaultValue ?: "" }
            // The listener is removed first, because a recycled holder still carries the previous
            // row's listener and setting isChecked would write that row's enabled flag.
            enabledSwitch.setOnCheckedChangeListener(null)
            enabledSwitch.isChecked = item.enabled
            // A toggle only changes the model in place; no notify or listener call follows.
            enabledSwitch.setOnCheckedChangeListener { _: CompoundButton, checked: Boolean -> item.enabled = checked }
            // The listener is read at tap time, so setListener after binding still applies, and a
            // null listener makes taps do nothing.
            itemView.setOnClickListener { listener?.onAugmentationClicked(item) }
        }
    }
}
