/*
 * Applies one notification level to every category the repository marks as default-on. It then
 * saves all of them in a single updateCategories call for the user and team.
 */
package com.welvilio.signl4.usecases.categories

import com.welvilio.signl4.repository.CategoryRepository
import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase

class ChangeAllCategorySettings(private val repository: CategoryRepository) :
    UseCase<ChangeAllCategorySettings.Params, SuccessResult>() {
    class Params(
        val userId: String,
        val teamId: String,
        val notificationLevel: Int
    ) : UseCase.Values

    override suspend fun execute(params: Params): SuccessResult {
        repository.getCategories().filter { it.isDefaultOn }.also {
            // Level 0 makes categories unmuted and unselected, 1 mutes them, and 2 mutes and
            // selects them. Any other value acts like 1. With no default-on categories, an empty
            // list is still sent.
            it.forEach {
                it.isMuted = params.notificationLevel != 0
                it.isSelected = params.notificationLevel == 2
            }
            repository.updateCategories(
                params.userId,
                params.teamId,
                it
            )
        }
        return SuccessResult
    }

}
