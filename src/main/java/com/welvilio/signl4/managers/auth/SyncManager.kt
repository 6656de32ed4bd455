package com.welvilio.signl4.managers.auth

import com.welvilio.signl4.api.model.Subscription

/**
 * Sync status queries plus one mutation, updateSubscription.
 */
interface SyncManager {
    fun getSyncCount(): Int
    fun isSyncing(): Boolean

    fun updateSubscription(subscription: Subscription)
}
