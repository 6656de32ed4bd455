/*
 * Immutable pair of an active flag and a Long timestamp, carrying no team ID.
 */
package com.welvilio.signl4.repository

class SyncStatus(
    val isActive: Boolean,
    val timestamp: Long,
)
