/*
 * Converts between the DBFlow User entity, with its nested PhoneContactAddress, and the domain
 * User and PhoneAddress. getProfile finds a row by uuid and maps it, passing null through when no
 * row exists. saveProfile upserts: it loads the row for the profile's id or creates one,
 * overwrites every mapped field, then saves it.
 */
package com.welvilio.signl4.data.local

import com.welvilio.signl4.database.PhoneContactAddress
import com.welvilio.signl4.database.UserAdapter
import com.welvilio.signl4.database.User as UserEntity
import com.welvilio.signl4.model.PhoneAddress
import com.welvilio.signl4.model.PhoneAddress.ValidationStatus
import com.welvilio.signl4.model.User
import com.welvilio.signl4.model.User.UserStatus
import com.welvilio.signl4.repository.ProfileStore
import com.raizlabs.android.dbflow.config.DatabaseDefinition
import com.raizlabs.android.dbflow.sql.language.SQLite

class UserLocalDataSource(private val databaseDefinition: DatabaseDefinition) : ProfileStore {

    /**
     * A null entity maps to null, so getProfile can pipe querySingle straight in with let.
     */
    private fun toProfile(record: UserEntity?): User? {
        if (record != null) {
            return User(
                id = record.uuid,
                name = record.firstName,
                email = record.email,
                colorIndex = record.color,
                imageLastModified = record.imageLastModified,
                phoneNumber = record.phoneNumber,
                language = record.language,
                timezone = record.timezone,
                phoneAddress = toPhone(record.phoneContact),
                status = UserStatus.fromValue(record.status)
            )
        }
        return null
    }

    /**
     * validationStatus is stored as a raw value and turned back into the enum with fromValue,
     * mirroring toRecord.
     */
    private fun toPhone(record: PhoneContactAddress?): PhoneAddress? {
        if (record != null) {
            return PhoneAddress(
                phoneNumber = record.phoneNumber,
                countryCode = record.countryCode,
                validationStatus = ValidationStatus.fromValue(record.validationStatus)
            )
        }
        return null
    }

    /**
     * Constructor order here is countryCode, phoneNumber, then the status value.
     */
    private fun toRecord(phoneAddress: PhoneAddress?): PhoneContactAddress? {
        if (phoneAddress != null) {
            return PhoneContactAddress(
                phoneAddress.countryCode,
                phoneAddress.phoneNumber,
                phoneAddress.validationStatus.value
            )
        }
        return null
    }

    override suspend fun getProfile(id: String): User? {
        return SQLite.select()
            .from(UserEntity::class.java)
            .where(UserAdapter.uuid.`is`(id))
            .querySingle()
            .let(this::toProfile)
    }

    override suspend fun saveProfile(profile: User) {
        // Reusing an existing row means save updates it instead of adding a second row for the
        // same uuid.
        var u = SQLite.select().from(UserEntity::class.java).where(UserAdapter.uuid.`is`(profile.id)).querySingle()

        if (u == null)
            u = UserEntity(profile.id)

        u.email = profile.email
        // Status is stored as its value and read back through UserStatus.fromValue.
        u.status = profile.status.value
        u.firstName = profile.name
        u.color = profile.colorIndex
        u.imageLastModified = profile.imageLastModified
        u.language = profile.language
        u.timezone = profile.timezone
        u.phoneNumber = profile.phoneNumber
        // A null phoneAddress sets phoneContact to null, clearing any stored phone contact.
        u.phoneContact = toRecord(profile.phoneAddress)

        u.save()
    }
}
