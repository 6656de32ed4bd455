/*
 * Keeps per-category user choices (mute, selection, label) in the local DBFlow AlertCategory table
 * and reads categories back. They come back either as a flat list of repository Category values
 * or, for one team and id, as a full model Category built with its keyword and augmentation rows.
 * All database work runs on Dispatchers.IO via withContext. Both update methods log any exception
 * and rethrow it, so callers still see the failure. Stored rows become the model type only through
 * buildCategory, which also fills in defaults for a missing name, color or image.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryAdapter
import com.welvilio.signl4.database.AlertCategoryAugmentation
import com.welvilio.signl4.database.AlertCategoryAugmentationAdapter
import com.welvilio.signl4.database.AlertCategoryKeyword
import com.welvilio.signl4.database.AlertCategoryKeywordAdapter
import com.welvilio.signl4.model.Augmentation
import com.welvilio.signl4.model.Keyword
import com.welvilio.signl4.repository.Category
import com.welvilio.signl4.repository.CategoryService
import com.welvilio.signl4.utils.LogConfig
import com.raizlabs.android.dbflow.sql.language.SQLite
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class CategoriesLocalDataSourceImpl : CategoryService {

    override suspend fun updateCategories(teamId: String, userId: String, categories: List<Category>) =
        withContext(Dispatchers.IO) {

            try {
                categories.forEach {
                    // Each incoming category is matched by cuid only, and teamId and userId play
                    // no part in the query. When no stored row exists, return@forEach skips to the
                    // next element rather than leaving the loop.
                    val category = SQLite.select()
                        .from(AlertCategory::class.java)
                        .where(AlertCategoryAdapter.cuid.eq(it.categoryId))
                        .querySingle() ?: return@forEach
                    category.mute = it.isMuted
                    category.visible = it.isSelected
                    category.ringtoneUri = it.label
                    // Each row is saved on its own, so if a later save throws, the rows saved
                    // before it are not undone by this loop.
                    category.save()
                }
            } catch (e: Exception) {
                LogConfig.logger.errorWithThrowable(e, "Error on updating categories")
                throw e
            }
        }

    override suspend fun updateCategory(teamId: String, userId: String, category: Category) =
        withContext(Dispatchers.IO) {
            val id = category.categoryId
            try {
                // A single UPDATE filtered by cuid, without loading the row first. An unknown id
                // changes no rows and raises no error, and here isSelected is written to the hide
                // column.
                SQLite.update(AlertCategory::class.java)
                    .set(
                        AlertCategoryAdapter.mute.eq(category.isMuted),
                        AlertCategoryAdapter.hide.eq(category.isSelected),
                        AlertCategoryAdapter.ringtoneUri.eq(category.label)
                    )
                    .where(AlertCategoryAdapter.cuid.eq(id))
                    .execute()
            } catch (e: Exception) {
                LogConfig.logger.errorWithThrowable(e, "Error on update category with id $id")
                throw e
            }
        }

    override suspend fun getCategory(teamId: String, categoryId: String):
            com.welvilio.signl4.model.Category? = withContext(Dispatchers.IO) {
        // Both teamId and cuid must match. On a null result the let block is skipped and the
        // method returns null.
        val category =
             SQLite.select()
            .from(AlertCategory::class.java)
            .where(AlertCategoryAdapter.teamId.eq(teamId))
            .and(AlertCategoryAdapter.cuid.eq(categoryId))
            .querySingle()

        category?.let {
            // Keyword and augmentation rows are looked up by categoryId alone, with no team
            // filter.
            val keywords = SQLite.select()
                .from(AlertCategoryKeyword::class.java)
                .where(AlertCategoryKeywordAdapter.categoryId.eq(categoryId))
                .queryList()

            val augs = SQLite.select()
                .from(AlertCategoryAugmentation::class.java)
                .where(AlertCategoryAugmentationAdapter.categoryIdColumn.eq(categoryId))
                .queryList()
            buildCategory(it, keywords, augs)
        }
    }

    override suspend fun getCategories(): List<Category> = withContext(Dispatchers.IO) {
        SQLite.select()
            .from(AlertCategory::class.java)
            .queryList()
            .map {
                // Worked example for isDefaultOn: rank 5 gives 5 and 4 = 4, so false; rank 3 gives
                // 3 and 4 = 0, so true.
                Category(
                    categoryId = it.categoryId,
                    isMuted = it.mute,
                    isSelected = it.visible,
                    partnerName = it.ringtoneUri,
                    // option bit 4 set means the category is not subscribed
                    isDefaultOn = (it.rank and 4) == 0
                )
            }
    }

}

/**
 * A private top-level extension, so only code in this file can call it. It copies stored fields,
 * with fallbacks, into the model Category and turns keyword and augmentation rows into their model
 * types.
 */
private fun CategoriesLocalDataSourceImpl.buildCategory(
    category: AlertCategory,
    keywords:
    List<AlertCategoryKeyword>,
    augmentations: List<AlertCategoryAugmentation>
): com.welvilio.signl4.model.Category {
    return category.let {
        val id = it.categoryId
        val name = it.name ?: ""
        // A null color or description falls back to a fixed default, and the description column
        // supplies the image id.
        val color = it.color ?: "#30AFE5"
        val imageId = it.description ?: "default.svg"
        val label = it.ringtoneUri
        // The display mode is derived by the model's modeOf from the mute and visible flags
        // together.
        val mode = com.welvilio.signl4.model.Category.modeOf(
            it.mute, it.visible
        )
        val keywordMatching = it.type
        val options = it.rank
        val default = it.enabled
        val order = it.level
        val keywords = keywords.map { Keyword(it.keywordId, it.keyword) }
        val aug = augmentations.map {
            Augmentation(
                it.id,
                it.name,
                it.value,
                it.enabled,
                it.type
            )
        }

        // Arguments are positional, so their order must follow the parameter order of the model
        // Category constructor.
        com.welvilio.signl4.model.Category(
            id,
            name,
            color,
            imageId,
            label,
            mode,
            keywordMatching,
            options,
            default,
            order,
            keywords,
            aug
        )
    }
}
