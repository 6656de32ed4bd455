/*
 * Wraps a local notification source with an in-memory cache of text lists, one per kind. A read
 * returns the cached list if there is one; otherwise it loads from the source and caches the
 * result. Sending or dismissing passes the call to the source and then drops that kind's cache
 * entry, so the next read reloads. Failures are logged and not rethrown, and a failed read returns
 * an empty list that is not cached.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.repository.Notifications
import com.welvilio.signl4.utils.LogConfig

class TextRepository(
    private val localDataSource: Notifications
) : Notifications {

    private var cache = mutableMapOf<Notifications.NotificationKind, List<String>>()

    override suspend fun listNotifications(kind: Notifications.NotificationKind): List<String> {
        if(cache.containsKey(kind)) return cache[kind].orEmpty()

        try {
            val localTexts = localDataSource.listNotifications(kind)
            cache[kind] = localTexts
            return localTexts
        }
        catch(e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading texts from local source")
        }

        return emptyList()
    }

    override suspend fun sendNotification(type: Int, kind: Notifications.NotificationKind) {
        try {
            localDataSource.sendNotification(type, kind)
            cache.remove(kind)
        }
        catch(e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on cleaning texts from local source")
        }
    }

    override suspend fun dismissNotification(uuid: String, kind: Notifications.NotificationKind) {
        // Blank or whitespace-only ids are ignored without touching the source or the cache.
        if (uuid.trim().isEmpty()) return

        try {
            localDataSource.dismissNotification(uuid, kind)
            cache.remove(kind)
        } catch (e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on inserting/updating texts to local source")
        }
    }
}
