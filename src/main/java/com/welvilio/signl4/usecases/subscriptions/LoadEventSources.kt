/*
 * Loads the event sources of one subscription through the repository's loadMessages call and
 * returns them in a Result.
 */
package com.welvilio.signl4.usecases.subscriptions

import com.welvilio.signl4.database.EventSource
import com.welvilio.signl4.domain.usecases.UseCase
import com.welvilio.signl4.repository.MessageFetcher

class LoadEventSources(private val repository: MessageFetcher): UseCase<LoadEventSources.Params, LoadEventSources.Result>() {

    class Result(val eventSources: List<EventSource>): UseCase.Result{
        /**
         * An empty list counts as failure, so a subscription with no event sources never reports
         * success.
         */
        override fun isSuccess(): Boolean = eventSources.isNotEmpty()
    }

    class Params(val subscriptionId: String) : UseCase.Values



    override suspend fun execute(params: Params): Result {

        val result = repository.loadMessages(params.subscriptionId)

        return Result(result)
    }

}
