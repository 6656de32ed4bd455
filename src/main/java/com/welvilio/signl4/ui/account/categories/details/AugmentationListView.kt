/*
 * Wraps a RecyclerView and an AugmentationAdapter to show the augmentations of one category.
 * setupList attaches the layout manager, animator and adapter to the view. setAugmentations turns
 * database rows into CategoryAugmentationModel items, adds any of types 1 to 3 that are missing,
 * labels and sorts them, then hands the list to the adapter. getItems, setListener and
 * updateLocation all work through that same adapter.
 */
package com.welvilio.signl4.ui.account.categories.details

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import com.welvilio.signl4.database.AlertCategoryAugmentation
import java.util.UUID

class AugmentationListView(
    private val context: Context,
    private val recyclerView: RecyclerView,
) {
    private val adapter: AugmentationAdapter = AugmentationAdapter(context)

    fun getItems() : List<CategoryAugmentationModel> {
        return adapter.getItems()
    }

    fun setupList() {
        recyclerView.setHasFixedSize(false)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.adapter = adapter
    }

    fun setAugmentations(augmentations: List<AlertCategoryAugmentation>) {
        val models = augmentations.map {
            // A null name or value becomes "" so the model fields are never null.
            CategoryAugmentationModel(it.id, it.type, it.name ?: "", it.value ?: "", it.enabled)
        }.toMutableList()
        // Make sure every built-in type (title, text, location) has an entry
        (1..3).forEach {
            if(models.none { i -> i.type == it }) {
                // For example, input holding only a type 2 row gains a type 1 and a type 3 entry,
                // each with a fresh random UUID, an empty name and a disabled, empty value.
                // Duplicates of a type already present are kept.
                models.add(CategoryAugmentationModel(UUID.randomUUID().toString(), it, ""))
            }
        }

        models.forEach {
            // Only types 1 to 3 get a localized label; every other type ends up with a null
            // description.
            it.description = when (it.type) {
                1 -> context.getString(R.string.category_details_augmentation_param_title)
                2 -> context.getString(R.string.category_details_augmentation_param_text)
                3 -> context.getString(R.string.category_details_augmentation_param_location)
                else -> null
            }
        }

        // Sorting runs after the missing types are added so they also land in their fixed slots.
        models.sortWith(AugmentationOrderComparator)

        adapter.setItems(models)
    }

    // Title first, then text, then the rest by name, location last
    object AugmentationOrderComparator : Comparator<CategoryAugmentationModel> {
        /**
         * For example, types 3, 5 "b", 1, 5 "A" sort to 1, 5 "A", 5 "b", 3. Names are compared
         * ignoring case.
         */
        override fun compare(a: CategoryAugmentationModel, b: CategoryAugmentationModel): Int {
            if(a.type == 3) return 1
            if(b.type == 3) return -1
            if(a.type == 1) return -1
            if(b.type == 1) return 1
            if(a.type == 2 && b.type != 1) return -1
            if(b.type == 2 && a.type != 1) return 1
            return a.name.compareTo(b.name, ignoreCase = true)
        }
    }

    fun setListener(listener: AugmentationAdapter.Listener?) {
        adapter.setListener(listener)
    }

    fun updateLocation(location: String, asValue: Boolean = true) {
        val locationItem = getItems().find { it.type == 3 } ?: return
        // The change is made on a copy that keeps the same itemId, so the list's own object is
        // left untouched until updateItem handles it. If there is no type 3 item, nothing happens.
        val item = locationItem.copy()

        if(asValue) {
            item.value = location
        } else {
            item.defaultValue = location
        }

        adapter.updateItem(item)
    }
}
