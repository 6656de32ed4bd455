package com.welvilio.signl4.repository

interface CategoryWriter {

    /**
     * Updates the categories associated with the
     * given [teamId] and [userId].
     */
    suspend fun updateCategories(
        teamId: String,
        userId: String,
        categoryOverrides: List<Category>
    )

    /**
     * Updates the [category]
     * belonging to the given
     * [teamId].
     */
    suspend fun updateCategory(
        teamId: String,
        categoryId: String,
        category: Category,
    )

    /**
     * Returns Unit, so the result gives no sign of whether anything was removed.
     */
    suspend fun deleteCategory(teamId: String, categoryId: String)
}
