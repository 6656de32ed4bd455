/*
 * Declares one suspending call that loads a team's EventSource list.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.database.EventSource

interface MessageFetcher {
    suspend fun loadMessages(teamId: String): List<EventSource>
}
