/*
 * Answers whether a single permission is granted by passing the requested type to the repository
 * and wrapping its Boolean answer in a Result.
 */
package com.welvilio.signl4.usecases.permissions

import com.welvilio.signl4.data.repositories.PermissionsRepository
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.model.PermissionType

class HasPermission(private val repository: PermissionsRepository) :
    UseCase<HasPermission.Params, HasPermission.Result>() {

    class Result(val allowed: Boolean) : UseCase.Result {
        /**
         * A denial is still a success here, so callers must read allowed.
         */
        override fun isSuccess(): Boolean = true
    }

    class Params(val permission: PermissionType) : UseCase.Values

    override suspend fun execute(params: Params) = Result(repository.hasPermission(params.permission))

}
