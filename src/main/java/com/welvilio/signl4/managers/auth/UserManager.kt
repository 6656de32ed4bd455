/*
 * Declares operations on the current user: authentication and premium checks, loading, reloading
 * and saving, lookups of status and conversations, NotificationProfile tags, sync and notification
 * switches, photo upload, and updates to the profile or email. Several lookups return nullable
 * results.
 */
package com.welvilio.signl4.managers.auth

import android.graphics.Bitmap
import com.welvilio.signl4.database.NotificationProfile
import com.welvilio.signl4.database.TeamMemberQuery
import com.welvilio.signl4.database.User

interface UserManager {
    /**
     * clearCache and clearUser are separate calls, and resetSettings is a third.
     */
    fun clearCache()
    fun clearUser()
    fun createUser(firstName: String, lastName: String, email: String?)
    fun isAuthenticated(): Boolean

    fun isPremium(): Boolean

    fun loadProfile()

    fun reloadUser()
    fun save()

    fun getUserId(): String
    /**
     * groupId may be null, and the result is nullable too.
     */
    fun getConversation(groupId: String?): TeamMemberQuery?

    fun getCurrentConversation(): TeamMemberQuery?

    /**
     * Nullable, like getStatusById, so callers must handle a missing User.
     */
    fun getStatus(): User?

    fun getStatusById(userId: String?): User?
    fun getTags(): List<NotificationProfile>
    fun resetSettings()

    fun saveUser(user: User)
    fun setSyncEnabled(sync: Boolean)
    /**
     * This pairs with getTags, and both work on NotificationProfile lists.
     */
    fun setTags(tags: List<NotificationProfile>)
    fun setNotifications(enabled: Boolean)

    fun uploadPhoto(photo: Bitmap, owner: String)

    fun updateProfile(firstName: String, lastName: String)
    fun updateEmail(email: String, fullName: String)
}
