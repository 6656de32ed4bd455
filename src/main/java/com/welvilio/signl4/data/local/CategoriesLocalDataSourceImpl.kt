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
import d.b.a.a.f.e.p
import kotlinx.coroutines.withContext
import kotlinx.coroutines.v0

class CategoriesLocalDataSourceImpl : CategoryService {

    /**
     * teamId and userId do not narrow the lookup here; each category is found by its id alone.
     */
    override suspend fun updateCategories(teamId: String, userId: String, categories: List<Category>) =
        withContext(v0.b()) {

            try {
                categories.forEach {
                    val category = p.c()
                        .b(AlertCategory::class.java)
                        .z(AlertCategoryAdapter.cuid.c(it.categoryId))
                        .u() ?: return@forEach
                    category.mute = it.isMuted
                    category.visible = it.isSelected
                    // The model's label is kept in the ringtone column, and isSelected is kept in
                    // visible.
                    category.ringtone = it.label
                    category.e()
                }
            } catch (e: Exception) {
                LogConfig.d(e, "Error on updating categories")
                throw e
            }
        }

    override suspend fun updateCategory(teamId: String, userId: String, category: Category) =
        withContext(v0.b()) {
            val id = category.categoryId
            try {
                // Mute, visible and ringtoneUri are set together in one statement for every row
                // with this id.
                p.e(AlertCategory::class.java)
                    .a(
                        AlertCategoryAdapter.mute.c(category.isMuted),
                        AlertCategoryAdapter.visible.c(category.isSelected),
                        AlertCategoryAdapter.ringtoneUri.c(category.label)
                    )
                    .z(AlertCategoryAdapter.cuid.c(id))
                    .e()
            } catch (e: Exception) {
                LogConfig.d(e, "Error on update category with id $id")
                throw e
            }
        }

    override suspend fun getCategory(teamId: String, categoryId: String):
            com.welvilio.signl4.model.Category? = withContext(v0.b()) {
        // The row must match both the team and the category id. With no match the result is null
        // and no keywords or augmentations are read.
        val category =
             p.c()
            .b(AlertCategory::class.java)
            .z(AlertCategoryAdapter.teamId.c(teamId))
            .w(AlertCategoryAdapter.cuid.c(categoryId))
            .u()

        category?.let {
            // Keywords and augmentations are matched by category id only, not by team.
            val keywords = p.c()
                .b(AlertCategoryKeyword::class.java)
                .z(AlertCategoryKeywordAdapter.categoryId.c(categoryId))
                .s()

            val augs = p.c()
                .b(AlertCategoryAugmentation::class.java)
                .z(AlertCategoryAugmentationAdapter.categoryIdColumn.c(categoryId))
                .s()
            buildCategory(it, keywords, augs)
        }
    }

    override suspend fun getCategories(): List<Category> = withContext(v0.b()) {
        p.c()
            .b(AlertCategory::class.java)
            .s()
            .map {
                Category(
                    categoryId = it.categoryId,
                    isMuted = it.mute,
                    isSelected = it.visible,
                    label = it.ringtone,
                    // option bit 4 set means the category is not subscribed
                    isSubscribed = (it.rank and 4) == 0
                )
            }
    }

}

private fun CategoriesLocalDataSourceImpl.buildCategory(
    category: AlertCategory,
    keywords:
    List<AlertCategoryKeyword>,
    augmentations: List<AlertCategoryAugmentation>
): com.welvilio.signl4.model.Category {
    return category.let {
        val id = it.categoryId
        // Null columns fall back to an empty name, the colour #30AFE5 and the image default.svg.
        val name = it.name ?: ""
        val color = it.color ?: "#30AFE5"
        val imageId = it.image ?: "default.svg"
        val label = it.ringtone
        // Mode is derived from mute and visible together, not stored on its own.
        val mode = com.welvilio.signl4.model.Category.modeOf(
            it.mute, it.visible
        )
        // The columns are renamed into the model: type becomes keywordMatching, rank becomes
        // options, enabled becomes default, and level becomes order.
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

        // The arguments are positional, so their order must match the model constructor.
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
