package com.welvilio.signl4.repository

import com.welvilio.signl4.model.User

/**
 * Provides access to a user's profile.
 */
interface ProfileSource {

    /**
     * Returns the [User] object
     * for the given [userId].
     *
     * @return [User] for the given
     * [userId], or null if no
     * such object exists.
     */
    suspend fun getProfile(userId: String): User?
}
