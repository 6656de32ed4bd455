/*
 * Suspending EventSource storage: lists are read by team ID but saved without one.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.database.EventSource

interface MessageStore {
    suspend fun getMessages(teamId: String): List<EventSource>
    suspend fun saveMessages(messages: List<EventSource>)
}
