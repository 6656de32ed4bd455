/*
 * Keeps categories in a local source and a remote writer. Updates go to the local source first and
 * then to the remote one. Reads come only from the local source, and deletes go only to the remote
 * writer. Every method except getCategories logs and swallows exceptions, so callers see no
 * failure.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.repository.Category
import com.welvilio.signl4.repository.CategoryRepository
import com.welvilio.signl4.repository.CategoryService
import com.welvilio.signl4.repository.CategoryWriter
import com.welvilio.signl4.utils.LogConfig

class CategoriesRepositoryImpl(
    private val localDataSource: CategoryService,
    private val remoteDataSource: CategoryWriter
) : CategoryRepository {

    override suspend fun updateCategories(userId: String, accountId: String, categories: List<Category>) {
        try {
            // Local runs before remote, so a local failure skips the remote write. A remote
            // failure leaves the local change in place, with nothing undone.
            localDataSource.updateCategories(userId, accountId, categories)
            remoteDataSource.updateCategories(userId, accountId, categories)
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on changing notification mode on all categories")
        }
    }

    override suspend fun updateCategory(userId: String, accountId: String, category: Category) {
        try {
            // Same order as the bulk update: a remote failure after this line leaves only the
            // local copy changed.
            localDataSource.updateCategory(userId, accountId, category)
            remoteDataSource.updateCategory(userId, accountId, category)
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on changing notification mode for category '${category.categoryId}'")
        }
    }

    /**
     * Returns the model Category type, not the repository Category that the other methods use, and
     * returns null when the local read throws.
     */
    override suspend fun getCategory(userId: String, categoryId: String): com.welvilio.signl4.model.Category? {
        try {
            return localDataSource.getCategory(userId, categoryId)
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading category from local source")
            return null
        }
    }

    override suspend fun getCategories(): List<Category> {
        // Has no try block, so any exception from the local source reaches the caller.
        return localDataSource.getCategories()
    }

    override suspend fun deleteCategory(userId: String, categoryId: String) {
        try {
            // Only the remote writer is called here, so the local source keeps the category.
            remoteDataSource.deleteCategory(userId, categoryId)
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on deleting notification mode for category '$categoryId'")
        }
    }
}
