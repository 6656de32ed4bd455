/*
 * Runs a repository permission check for a user in a team over a fixed list of three permission
 * types, and reports plain success whenever that call returns.
 */
package com.welvilio.signl4.usecases.permissions

import com.welvilio.signl4.data.repositories.PermissionsRepository
import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.model.PermissionType

class LoadAllPermissions(private val repository: PermissionsRepository) : UseCase<LoadAllPermissions.Params, SuccessResult>() {

    /**
     * Only these three types are passed to checkPermissions; other permission types are never
     * requested here.
     */
    private val permissions = listOf(PermissionType.CATEGORY_EDIT, PermissionType.TEAM_MANAGE_USERS, PermissionType.ALERTS_RAISE_MANUAL)

    override suspend fun execute(params: Params): SuccessResult {
        repository.checkPermissions(params.userId, params.teamId, permissions)

        return SuccessResult
    }

    class Params(val userId: String, val teamId: String) : UseCase.Values
}
