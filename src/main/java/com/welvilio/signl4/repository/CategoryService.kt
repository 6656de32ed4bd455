/*
 * Declares the same reads and writes as CategoryRepository but has no delete. getCategory returns
 * the model-package Category.
 */
package com.welvilio.signl4.repository

interface CategoryService {
    suspend fun updateCategories(teamId: String, userId: String, categories: List<Category>)
    suspend fun updateCategory(teamId: String, categoryId: String, category: Category)
    suspend fun getCategory(teamId: String, categoryId: String): com.welvilio.signl4.model.Category?
    suspend fun getCategories(): List<Category>
}
