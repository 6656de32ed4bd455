/*
 * Looks up one category by team and category id and wraps whatever the repository returns in a
 * Result.
 */
package com.welvilio.signl4.usecases.categories

import com.welvilio.signl4.model.Category
import com.welvilio.signl4.repository.CategoryRepository
import com.welvilio.signl4.domain.usecases.UseCase

class GetCategory(private val repository: CategoryRepository) : UseCase<GetCategory.Params, GetCategory.Result>() {
    class Params(
        val teamId: String,
        val categoryId: String,
    ) : UseCase.Values

    class Result(val category: Category?) : UseCase.Result {
        /**
         * A null from getCategory yields a failed Result; this class raises no exception for a
         * missing category.
         */
        override fun isSuccess() = category != null
    }

    override suspend fun execute(params: Params): Result {
        return repository.getCategory(
            params.teamId,
            params.categoryId
        ).let {
            Result(it)
        }
    }
}
