/*
 * Exposes a read-only count and syncing flag, and takes Subscription updates.
 */
package com.welvilio.signl4.managers.auth

import com.welvilio.signl4.api.model.Subscription

interface SyncManager {
    val syncCount: Int
    val isSyncing: Boolean

    fun updateSubscription(subscription: Subscription)
}
