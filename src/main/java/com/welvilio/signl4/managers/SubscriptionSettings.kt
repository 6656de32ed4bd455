/*
 * Keeps subscription limits in SharedPreferences. updateSubscription writes them, and the two
 * properties read them back on every access, with no caching here. Retention days and retention
 * time are written but never read in this class.
 */
package com.welvilio.signl4.managers

import android.content.SharedPreferences
import com.welvilio.signl4.AppController
import com.welvilio.signl4.api.model.Subscription
import com.welvilio.signl4.managers.auth.SyncManager
import javax.inject.Inject

class SubscriptionSettings(app: AppController) : SyncManager {

    @Inject lateinit var preferences: SharedPreferences

    init {
        app.managerComponent.injectSyncManager(this)
    }

    /**
     * Before any update, these return their defaults, 0 and false.
     */
    override val syncCount: Int
        get() = preferences.getInt(SHARED_INT_SUBSCRIPTION_MAX_PEERS, 0)

    override val isSyncing: Boolean
        get() = preferences.getBoolean(SHARED_BOOL_SUBSCRIPTION_MANAGER_PUNCHIN, false)

    override fun updateSubscription(subscriptionInfo: Subscription) {
        // A missing retentionTimestamp is stored as 0. apply() updates memory at once and writes
        // to disk in the background.
        preferences.edit()
                .putInt(SHARED_INT_SUBSCRIPTION_MAX_PEERS, subscriptionInfo.maxPeers)
                .putInt(SHARED_INT_SUBSCRIPTION_RETENTION_DAYS, subscriptionInfo.retentionDays)
                .putLong(SHARED_LONG_SUBSCRIPTION_RETENTION_TIME, subscriptionInfo.retentionTimestamp?.time ?: 0)
                .putBoolean(SHARED_BOOL_SUBSCRIPTION_MANAGER_PUNCHIN, subscriptionInfo.punchInAsManager)
                .apply()
    }

    /* Shared Preference Keys */
	
	companion object {
		const val SHARED_BOOL_SUBSCRIPTION_MANAGER_PUNCHIN = "SHARED_BOOL_SUBSCRIPTION_MANAGER_PUNCHIN"
		const val SHARED_INT_SUBSCRIPTION_MAX_PEERS = "SHARED_INT_SUBSCRIPTION_MAX_PEERS"
		const val SHARED_INT_SUBSCRIPTION_RETENTION_DAYS = "SHARED_INT_SUBSCRIPTION_RETENTION_DAYS"
		const val SHARED_LONG_SUBSCRIPTION_RETENTION_TIME = "SHARED_LONG_SUBSCRIPTION_RETENTION_TIME"
	}
}
