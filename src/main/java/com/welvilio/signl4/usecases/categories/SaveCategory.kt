/*
 * Builds an API category model from the caller's parameters and records per-user category settings
 * through the repository. When isFlagged is false, the settings are written from the locally built
 * model and its id is returned at once. When it is true, a CreateCategoryJob is queued and execute
 * suspends until the job listener's onCategorySaved hands back the saved category, whose id and
 * data are then used. Settings writes are launched on GlobalScope, so execute can return before
 * the repository update ends.
 */
package com.welvilio.signl4.usecases.categories

import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.api.model.Category
import com.welvilio.signl4.repository.CategoryRepository
import com.welvilio.signl4.repository.Category as CategoryUserSettings
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.managers.auth.ContactManager
import com.welvilio.signl4.managers.categories.CategoryJobListener
import com.welvilio.signl4.managers.categories.CreateCategoryJob
import com.welvilio.signl4.ui.account.categories.details.CategoryAugmentationModel
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.UUID

class SaveCategory(
        private val repository: CategoryRepository,
        private val jobManager: JobManager) : UseCase<SaveCategory.CategoryParams, SaveCategory.SaveResult>() {

    override suspend fun execute(params: CategoryParams): SaveResult {

        // The model building, the settings launch and the suspended wait on the job all run on the
        // IO dispatcher.
        return withContext(Dispatchers.IO) {

            val categoryModel = toCategoryModel(params)

            // In this branch no job is queued, so the returned id is the one from toCategoryModel,
            // either the caller's or a newly generated one.
            if (!params.isFlagged) {
                updateCategoryUserSettings(categoryModel, params)
                SaveResult(categoryModel.id)
            } else {
                // Suspends until the job listener reports the saved category
                suspendCoroutine<SaveResult> { continuation ->

                    val listener = object : ContactManager.Listener {
                        // Both the settings and the result use the category passed to this
                        // callback, not the model built before the job ran.
                        override fun onCategorySaved(category: Category) {
                            updateCategoryUserSettings(category, params)
                            continuation.resume(SaveResult(category.id))
                        }
                    }

                    // Registered before the job is added, so a job that ends at once still reaches it.
                    jobManager.addCallback(CategoryJobListener(jobManager, listener))

                    // The job gets the same model, including the id chosen in toCategoryModel.
                    jobManager.addJobInBackground(CreateCategoryJob(
                            params.teamId,
                            categoryModel,
                            params.isNew))
                }
            }
        }
    }

    private fun updateCategoryUserSettings(categoryModel: Category, params: CategoryParams) {
        // The launched write is not awaited, so SaveResult reaches the caller whether or not this
        // update has finished.
        GlobalScope.launch {
            // secondaryId is stored as partnerName, and sortOrder is applied through applyState.
            val category = CategoryUserSettings(categoryId = categoryModel.id, partnerName = params.secondaryId)
                    .applyState(params.sortOrder)
            repository.updateCategory(params.userId, params.teamId, category)
        }
    }

    private fun toCategoryModel(params: CategoryParams): Category {
        val category = Category()

        // When no categoryId is given, a random UUID becomes the id, and the keywords built below
        // point to that same id.
        val categoryId = params.categoryId ?: UUID.randomUUID().toString()
        category.id = categoryId

        category.isDefault = params.isPrivate
        category.name = params.name
        // Masking drops the top byte, so only six hex digits remain; for example, ARGB 0xFF3366CC
        // gives 0x3366CC and the string "#3366CC".
        category.color = String.format("#%06X", 0xFFFFFF and params.color)
        category.imageUrl = params.iconId
        // Every save sets the weight to 1000, whatever the caller passed.
        category.weight = 1000
        category.keywords = createKeywordModels(params.keywords, categoryId)
        category.augs = toAugmentationModels(params.augmentations)
        category.keywordMatching = params.position

        return category
    }

    private fun createKeywordModels(keywords: List<String>, categoryId: String): MutableList<Category.Keyword> {
        return keywords.map { createKeywordModel(categoryId, it) }.toMutableList()
    }

    private fun createKeywordModel(categoryId: String, keyword: String): Category.Keyword {
        val keywordModel = Category.Keyword()
        // A new random id is generated for each keyword on every save. Keyword ids are therefore
        // not carried over from earlier saves.
        keywordModel.id = UUID.randomUUID().toString()
        keywordModel.categoryId = categoryId
        keywordModel.keyword = keyword
        return keywordModel
    }

    private fun toAugmentationModels(augmentations: MutableList<CategoryAugmentationModel>)
            : MutableList<Category.Augmentation> {
        return augmentations.map { toAugmentationModel(it) }.toMutableList()
    }

    private fun toAugmentationModel(model: CategoryAugmentationModel): Category.Augmentation {
        val augmentation = Category.Augmentation()
        // Augmentation ids are copied from itemId, so unlike keyword ids they are not regenerated.
        augmentation.id = model.itemId
        augmentation.type = model.type
        augmentation.name = model.name
        augmentation.value = model.value
        augmentation.enabled = model.enabled
        return augmentation
    }

    class SaveResult(val categoryId: String) : UseCase.Result {
        /**
         * Every SaveResult reports success, because the class has no way to represent a failure.
         */
        override fun isSuccess(): Boolean = true
    }

    class CategoryParams(
            val userId: String,
            val teamId: String,
            val categoryId: String?,
            val name: String,
            val color: Int,
            val iconId: String,
            val augmentations: MutableList<CategoryAugmentationModel>,
            val keywords: MutableList<String>,
            val sortOrder: Int,
            val secondaryId: String?,
            val isPrivate: Boolean,
            val position: Int,
            val isNew: Boolean,
            val isFlagged: Boolean
    ) : UseCase.Values
}
