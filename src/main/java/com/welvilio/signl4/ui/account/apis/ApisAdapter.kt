/*
 * Adapter for the API list, with two row kinds: endpoints and the sample button. getItemViewType
 * picks a layout and holder from the item's class. onBindViewHolder casts the item back to the
 * type that holder expects. compareItems ranks the button after everything and endpoints by type.
 * Clicks from the holders go to Callback.
 */
package com.welvilio.signl4.ui.account.apis

import android.view.LayoutInflater
import android.view.ViewGroup
import com.welvilio.signl4.R
import com.welvilio.signl4.ui.list.BaseListAdapter

class ApisAdapter(val callback: Callback) : BaseListAdapter<ApiItemModel, ModelViewHolder<*>>() {

    override fun getItemClass() = ApiItemModel::class.java

    override fun areItemsTheSame(oldItem: ApiItemModel, newItem: ApiItemModel) = oldItem.getId() == newItem.getId()

    /**
     * Only two endpoints can differ here, by lastEvent. Any pair with a button, e.g. button
     * against button, counts as the same content.
     */
    fun isSameContent(oldItem: ApiItemModel, newItem: ApiItemModel) = (
            !(oldItem is ApiEndpointModel && newItem is ApiEndpointModel) || oldItem.lastEvent == newItem.lastEvent)

    override fun compareItems(oldItem: ApiItemModel, newItem: ApiItemModel): Int {
        return when {
            // Checked before the endpoint case, so the button always ranks last; e.g. button vs
            // endpoint gives 1 and endpoint vs button gives -1.
            oldItem is ButtonModel -> 1
            newItem is ButtonModel -> -1
            oldItem is ApiEndpointModel && newItem is ApiEndpointModel -> oldItem.type.compareTo(newItem.type)
            else -> 0
        }
    }

    /**
     * The casts hold because getItemViewType chose the holder from this same item's class.
     */
    override fun onBindViewHolder(holder: ModelViewHolder<*>, position: Int) = when (holder) {
        is EndpointViewHolder -> holder.bind(differ.get(position) as ApiEndpointModel)
        is ButtonViewHolder -> holder.bind(differ.get(position) as ButtonModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModelViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            ITEM_ENDPOINT -> inflater.inflate(R.layout.item_api, parent, false).let {
                return EndpointViewHolder(it) {
                    callback.onEmailRequested(it)
                }
            }
            ITEM_BUTTON -> inflater.inflate(R.layout.item_api_sample_button, parent, false).let {
                return ButtonViewHolder(it) {
                    callback.onSampleRequested()
                }
            }
            else -> throw IllegalArgumentException("Invalid view type added to API adapter")
        }
    }

    override fun getItemViewType(position: Int) = when (differ.get(position)) {
        is ApiEndpointModel -> ITEM_ENDPOINT
        is ButtonModel -> ITEM_BUTTON
    }

    interface Callback {
        fun onSampleRequested()
        fun onEmailRequested(address: String)
    }

    companion object {
        private const val ITEM_ENDPOINT = 0
        private const val ITEM_BUTTON = 1
    }
}
