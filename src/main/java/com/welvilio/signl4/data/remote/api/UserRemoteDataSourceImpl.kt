/*
 * Fetches a user profile and converts the remote UserRemote into the User model. getProfile
 * creates a UsersApiService, requests the user by id and maps it through toUser, which uses
 * toUserRole to build an optional PhoneAddress. Request failures are not caught here.
 */
package com.welvilio.signl4.data.remote.api

import com.welvilio.signl4.model.PhoneAddress
import com.welvilio.signl4.model.User
import com.welvilio.signl4.model.remote.PhoneNumberRemote
import com.welvilio.signl4.model.remote.UserRemote
import com.welvilio.signl4.network.endpoint.RetrofitProvider
import com.welvilio.signl4.repository.ProfileSource

class UserRemoteDataSourceImpl(private val client: RetrofitProvider) : ProfileSource {
    private fun createUsersApiService(): UsersApiService {
        return client.authenticatedRetrofit.create(UsersApiService::class.java)
    }

    /**
     * Returns a PhoneAddress only when both phoneNumber and countryCode are non-null; a number
     * without a country code yields null. The !! uses rely on that check.
     */
    private fun toUserRole(phoneNumberInfo: PhoneNumberRemote?): PhoneAddress? {
        return if (phoneNumberInfo?.phoneNumber == null || phoneNumberInfo.countryCode == null) {
            null
        } else PhoneAddress(phoneNumberInfo.phoneNumber!!, phoneNumberInfo.countryCode!!, PhoneAddress.ValidationStatus.fromValue(phoneNumberInfo.validationStatus))
    }

    /**
     * A null input gives null. Otherwise a missing id or email becomes an empty string, the other
     * fields pass through unchanged, and status is converted by UserStatus.fromValue.
     */
    private fun toUser(userRemote: UserRemote?): User? {
        return if (userRemote == null) {
            null
        } else {
            User(
                id = userRemote.id.orEmpty(),
                name = userRemote.firstName,
                email = userRemote.email.orEmpty(),
                colorIndex = userRemote.color,
                imageLastModified = userRemote.imageLastModified,
                phoneNumber = userRemote.phoneNum,
                language = userRemote.language,
                timezone = userRemote.timezone,
                phoneAddress = toUserRole(userRemote.phoneNumberInfo),
                status = User.UserStatus.fromValue(userRemote.status)
            )
        }
    }

    override suspend fun getProfile(userId: String): User? {
        val usersApi = createUsersApiService()
        val user = usersApi.getUser(userId)
        return toUser(user)
    }
}
