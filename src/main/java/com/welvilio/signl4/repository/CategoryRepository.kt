/*
 * Declares suspending reads, writes and deletion of categories per team. getCategories takes no
 * team ID.
 */
package com.welvilio.signl4.repository

interface CategoryRepository {

    suspend fun updateCategories(teamId: String, userId: String, categoryOverrides: List<Category>)
    suspend fun updateCategory(teamId: String, categoryId: String, category: Category)

    /**
     * This returns the model package's Category, not this package's Category that the other
     * members use.
     */
    suspend fun getCategory(teamId: String, categoryId: String): com.welvilio.signl4.model.Category?

    suspend fun getCategories(): List<Category>
    suspend fun deleteCategory(teamId: String, categoryId: String)
}
