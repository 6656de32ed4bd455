/*
 * Suspending User profile storage. Reads may return null, and saving takes the whole User.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.model.User

interface ProfileStore {
    suspend fun getProfile(userId: String): User?
    suspend fun saveProfile(profile: User)
}
