/*
 * Singleton result whose isSuccess always reports true and carries no data.
 */
package com.welvilio.signl4.domain.usecases

object SuccessResult : UseCase.Result {
    override fun isSuccess() = true
}
