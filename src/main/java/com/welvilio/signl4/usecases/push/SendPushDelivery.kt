/*
 * Sends one push delivery by stamping a message reference with the current clock time and handing
 * it, with the subscription id, to the repository, then reports success once that call returns.
 */
package com.welvilio.signl4.usecases.push

import com.welvilio.signl4.domain.usecases.SuccessResult
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.model.MessageReference
import com.welvilio.signl4.repository.TokenValidator
import com.welvilio.signl4.utils.Clock

class SendPushDelivery(private val repository: TokenValidator, private val clock: Clock) :
    UseCase<SendPushDelivery.Params, SuccessResult>() {

    override suspend fun execute(params: Params): SuccessResult {
        // The timestamp is read when execute runs, not when Params is built, so a delayed
        // execution carries the later time.
        val messageRef = MessageReference(
            messageId = params.messageId,
            channelId = params.channelId,
            timestampMillis = clock.millis
        )

        // The subscription id and the message reference built above go to sendDelivery together.
        repository.sendDelivery(params.subscriptionId, messageRef)

        return SuccessResult
    }

    class Params(val subscriptionId: String, val messageId: String, val channelId: String) :
        UseCase.Values
}
