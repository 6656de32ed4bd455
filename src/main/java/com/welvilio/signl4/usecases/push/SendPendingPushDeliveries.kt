package com.welvilio.signl4.usecases.push

import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.repository.TokenValidator

class SendPendingPushDeliveries(private val repository: TokenValidator) :
    UseCase<SendPendingPushDeliveries.Params, SuccessResult>() {

    override suspend fun execute(params: Params): SuccessResult {
        // The value sendPendingDeliveries returns is not used; success is reported whenever the call returns.
        repository.sendPendingDeliveries(params.subscriptionId)

        return SuccessResult
    }

    class Params(val subscriptionId: String) : UseCase.Values
}
