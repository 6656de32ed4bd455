package com.welvilio.signl4.managers.auth

import com.welvilio.signl4.database.AlertCategory
import com.welvilio.signl4.database.AlertCategoryAugmentation
import com.welvilio.signl4.api.model.Category

/**
 * Member and group operations keyed by String ids. getMember pairs a teamId with a verification
 * code.
 */
interface ContactManager {
    fun countMembers(channel: String): Int
    fun deleteMember(id: String)
    fun loadContacts(teamId: String) = deleteMember(teamId)

    fun addMember(id: String, channel: String)
    fun getGroups(verify: String): List<AlertCategory>
    fun getMember(teamId: String, categoryId: String): AlertCategory?

    fun getMembers(channel: String): List<AlertCategoryAugmentation>
    fun isMember(memberId: String): Boolean
    fun refresh()
    fun resetSound(teamId: String)
    fun setMemberActive(conversation: String, status: Boolean)


    /**
     * A completion signal that carries no result.
     */
    interface Callback {
        fun onComplete()
    }
    /**
     * Delivers each Category to the listener one at a time.
     */
    interface Listener {
        fun onCategorySaved(category: Category)
    }
}
