/*
 * Declares one suspending lookup that returns the User for an ID, or null.
 */
package com.welvilio.signl4.repository

import com.welvilio.signl4.model.User

interface ProfileFetcher {
    suspend fun getUser(userId: String): User?
}
