/*
 * Looks up one user by id through the ProfileFetcher and wraps whatever comes back.
 */
package com.welvilio.signl4.usecases.users

import com.welvilio.signl4.model.User
import com.welvilio.signl4.repository.ProfileFetcher
import com.welvilio.signl4.domain.usecases.UseCase

class GetUserUseCase(private val repository: ProfileFetcher) :
    UseCase<GetUserUseCase.Params, GetUserUseCase.Result>() {
    
    override suspend fun execute(params: Params): Result {
        return Result(repository.getUser(params.userId))
    }
    
    class Params(val userId: String) : UseCase.Values
    class Result(val user: User?) : UseCase.Result {
        /**
         * A null user makes the result unsuccessful, and any found user makes it successful.
         */
        override fun isSuccess(): Boolean = user != null
    }
}
