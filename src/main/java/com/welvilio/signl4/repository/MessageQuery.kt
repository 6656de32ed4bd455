/*
 * Declares one suspending call that fetches the EventSource list for a team.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.database.EventSource

interface MessageQuery {
    suspend fun fetchMessages(teamId: String): List<EventSource>
}
