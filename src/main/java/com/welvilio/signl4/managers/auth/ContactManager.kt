/*
 * Adds keyword counting, category lookups, augmentation queries and an image check, plus nested
 * callbacks for completion and for a saved Category.
 */
package com.welvilio.signl4.managers.auth

import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryAugmentation
import com.welvilio.signl4.api.model.Category

/**
 * The stored categories of a team with their keywords and parameters, and the jobs that fetch
 * them.
 */
interface ContactManager {
    fun countKeywords(keyword: String): Int
    fun fetchCategories(teamId: String)
    /**
     * The default body forwards to the one-argument fetchCategories, so implementations get it
     * without overriding, and it never reaches the forceRefresh overload.
     */
    fun loadCategories(teamId: String) = fetchCategories(teamId)

    fun fetchCategory(teamId: String, categoryId: String)
    fun getCategories(teamId: String): List<AlertCategory>
    /**
     * The result is nullable, so callers must handle a missing category.
     */
    fun getCategory(teamId: String, categoryId: String): AlertCategory?

    fun getAugmentations(categoryId: String): List<AlertCategoryAugmentation>
    fun hasCategoryImages(teamId: String): Boolean
    fun refresh()
    fun resetSound(teamId: String)
    /**
     * This overload adds an explicit forceRefresh flag.
     */
    fun fetchCategories(teamId: String, forceRefresh: Boolean)


    interface Callback {
        fun onComplete()
    }
    interface Listener {
        fun onCategorySaved(category: Category)
    }
}
