/*
 * Builds a fresh Category from the request and stores it for the given user and team, then always
 * reports success.
 */
package com.welvilio.signl4.usecases.categories

import com.welvilio.signl4.repository.Category
import com.welvilio.signl4.repository.CategoryRepository
import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase

class ChangeCategorySettings(private val repository: CategoryRepository) :
    UseCase<ChangeCategorySettings.Params, SuccessResult>() {
    class Params(
        val userId: String,
        val teamId: String,
        val categoryId: String,
        val priority: Int,
        val value: String?
    ) : UseCase.Values

    override suspend fun execute(params: Params): SuccessResult {
        // Only categoryId and label come from params. Other fields are set by applyState or keep
        // the constructor defaults.
        return Category(
            categoryId = params.categoryId,
            partnerName = params.value
        ).applyState(params.priority).also {
            // What gets saved is the object that applyState returns, so anything applyState sets
            // from the priority reaches the repository.
            repository.updateCategory(
                params.userId,
                params.teamId,
                it
            )
        }.let {
            // The updated category is dropped here. Callers only learn that updateCategory
            // returned without throwing.
            SuccessResult
        }
    }
}
