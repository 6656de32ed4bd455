/*
 * Deletes one category of a team through the repository and hands the deleted id back to the
 * caller.
 */
package com.welvilio.signl4.usecases.categories

import com.welvilio.signl4.repository.CategoryRepository
import com.welvilio.signl4.domain.usecases.UseCase

class DeleteCategory(private val repository: CategoryRepository) : UseCase<DeleteCategory.Params, DeleteCategory.Result>() {
    class Params(
        val teamId: String,
        val categoryId: String,
    ) : UseCase.Values

    class Result(val categoryId: String) : UseCase.Result {
        /**
         * Success is reported whenever deleteCategory returns without throwing, because nothing
         * from that call is checked.
         */
        override fun isSuccess() = true
    }

    override suspend fun execute(params: Params): Result {
        repository.deleteCategory(
            params.teamId,
            params.categoryId
        )
        return Result(params.categoryId)
    }
}
