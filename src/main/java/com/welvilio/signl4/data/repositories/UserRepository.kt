/*
 * Resolves a user profile from the local store first. If there is none, it asks the remote source
 * and saves any profile found there locally before returning it. Null means neither source had the
 * profile, or an exception was logged.
 */
package com.welvilio.signl4.data.repositories

import com.welvilio.signl4.model.User
import com.welvilio.signl4.repository.ProfileFetcher
import com.welvilio.signl4.repository.ProfileSource
import com.welvilio.signl4.repository.ProfileStore
import com.welvilio.signl4.utils.LogConfig

class UserRepository(
    private val localDataSource: ProfileStore,
    private val remoteDataSource: ProfileSource
) : ProfileFetcher {

    override suspend fun getUser(userId: String): User? {
        try {
            val fromLocalSource = localDataSource.getProfile(userId)

            if (fromLocalSource != null) {
                return fromLocalSource
            }

            var fromRemoteSource = remoteDataSource.getProfile(userId)

            if (fromRemoteSource != null) {
                // If the save throws, control goes to the catch, so the fetched profile is
                // discarded and null is returned.
                localDataSource.saveProfile(fromRemoteSource)
                return fromRemoteSource
            }

            return null
        }
        catch(e: Exception) {
            LogConfig.logger.errorWithThrowable(e, "Error on loading user with id: $userId")
            return null
        }
    }

}
