/*
 * Loads a subscription's event sources, trying an in-memory cache first, then the remote query,
 * then the local store. A successful remote fetch is saved locally and cached for five minutes; if
 * it throws, the local store is read and its result is cached the same way. When both sources
 * fail, an empty list is returned and the cache is left untouched, so it stays expired and the
 * next call retries remotely.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.database.EventSource
import com.welvilio.signl4.repository.MessageFetcher
import com.welvilio.signl4.repository.MessageQuery
import com.welvilio.signl4.repository.MessageStore
import com.welvilio.signl4.utils.Clock
import com.welvilio.signl4.utils.LogConfig

class SubscriptionRepositoryImpl(
    private val localSource: MessageStore,
    private val remoteSource: MessageQuery,
    private val clock: Clock
) : MessageFetcher {

    private var cacheExpiryMillis = 0L
    private val cachedEventSources = mutableListOf<EventSource>()

    override suspend fun loadMessages(subscriptionId: String): List<EventSource> {
        val currentTime = clock.millis
        // The check is strict: with expiry at 300_000 and the clock at 300_000, the cache is
        // bypassed and a new fetch runs.
        if (cacheExpiryMillis > currentTime) {
            // toList hands back a copy, so callers cannot change the cached list.
            return cachedEventSources.toList()
        }

        try {
            val eventSources = remoteSource.fetchMessages(subscriptionId)
            localSource.saveMessages(eventSources)
            updateCache(currentTime, eventSources)
            return eventSources
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading event sources from remote source")
        }

        return tryLoadEventSourcesFromLocal(subscriptionId, currentTime)
    }

    private fun updateCache(currentTime: Long, eventSources: List<EventSource>) {
        // The validity window starts at the time captured before the fetch: a fetch begun at 1_000
        // sets the expiry to 301_000.
        cacheExpiryMillis = currentTime + CACHE_VALID_TIME_MILLIS
        cachedEventSources.clear()
        cachedEventSources.addAll(eventSources)
    }

    private suspend fun tryLoadEventSourcesFromLocal(
        subscriptionId: String,
        currentTime: Long
    ): List<EventSource> {
        try {
            val eventSources = localSource.getMessages(subscriptionId)
            updateCache(currentTime, eventSources)
            return eventSources
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading event sources from remote source")
        }
        return emptyList()
    }

    companion object {
        private const val CACHE_VALID_TIME_MILLIS = 5 * 60 * 1000
    }
}
