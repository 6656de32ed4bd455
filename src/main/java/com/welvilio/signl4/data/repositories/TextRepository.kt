package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.repository.Notifications
import com.welvilio.signl4.utils.LogConfig

/**
 * Read-through cache over localDataSource, kept per NotificationKind.
 */
class TextRepository(
    private val localDataSource: Notifications
) : Notifications {

    private var cache = mutableMapOf<Notifications.NotificationKind, List<String>>()

    override suspend fun loadTexts(kind: Notifications.NotificationKind): List<String> {
        // Only successful loads are cached, so a kind that failed to load is read again on the
        // next call.
        if(cache.containsKey(kind)) return cache[kind].orEmpty()

        try {
            val localTexts = localDataSource.loadTexts(kind)
            cache[kind] = localTexts
            return localTexts
        }
        catch(e: Exception) {
            LogConfig.error(e, "Error on loading texts from local source")
        }

        return emptyList()
    }

    override suspend fun cleanup(type: Int, kind: Notifications.NotificationKind) {
        try {
            localDataSource.cleanup(type, kind)
            // The cached entry is dropped only after the local cleanup succeeds; on failure the
            // old texts stay cached.
            cache.remove(kind)
        }
        catch(e: Exception) {
            LogConfig.error(e, "Error on cleaning texts from local source")
        }
    }

    override suspend fun insertOrUpdateText(uuid: String, kind: Notifications.NotificationKind) {
        // Blank or whitespace-only ids are ignored without touching the store.
        if (uuid.trim().isEmpty()) return

        try {
            localDataSource.insertOrUpdateText(uuid, kind)
            // Clearing the kind forces the next loadTexts to read the updated texts.
            cache.remove(kind)
        } catch (e: Exception) {
            LogConfig.error(e, "Error on inserting/updating texts to local source")
        }
    }
}
