/*
 * Declares conversation handling keyed by team id: read and unread marking, pinning, archiving and
 * deletion, saving a message with an image, three read-only TeamMemberQuery lists, and saving or
 * reading a Team.
 */
package com.welvilio.signl4.managers.auth

import android.graphics.Bitmap
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.database.TeamMemberQuery
import java.util.Date

interface MessageManager {
    fun saveMessage(text: String, date: Date, image: Bitmap)
    fun markUnread(teamId: String, timezone: String)

    fun markRead(id: String, teamId: String)
    fun setPinned(number: String, teamId: String, pinned: Boolean)

    fun archiveConversation(number: String, teamId: String)
    fun deleteConversation(teamId: String)

    /**
     * These are read-only properties, so each read goes through the implementation's getter.
     */
    val recentConversations: List<TeamMemberQuery>
    val conversations: List<TeamMemberQuery>
    val unreadConversations: List<TeamMemberQuery>

    fun saveTeam(team: Team, notify: Boolean)
    fun setEnabled(state: Boolean, teamId: String)
    /**
     * Returns null when there is no Team, so callers must check.
     */
    fun getChannel(): Team?

    fun updateChannel(owner: String, teamName: String)
}
