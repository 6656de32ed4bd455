/*
 * Implements UserManager on top of an injected JobManager, shared preferences and the DBFlow
 * database. Most write or refresh operations build a job for the current UserContext.userId and
 * enqueue it in the background, so they return before any work is done. Reads query the local
 * User, TeamMember and NotificationProfile tables synchronously. A few boolean flags are kept
 * directly in shared preferences, and the nil ID is answered with a built-in system user instead
 * of a database lookup. UserContext must be loaded before calls, or jobs receive an empty user ID.
 */
package com.welvilio.signl4.managers

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.text.TextUtils
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.R
import com.welvilio.signl4.database.NotificationProfile
import com.welvilio.signl4.database.PhoneContactAddress
import com.welvilio.signl4.database.TeamMember
import com.welvilio.signl4.database.TeamMemberAdapter
import com.welvilio.signl4.database.TeamMemberQuery as TeamMember_User
import com.welvilio.signl4.database.User
import com.welvilio.signl4.database.UserAdapter
import com.welvilio.signl4.api.model.PasswordChange
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.managers.jobs3.FetchNotificationProfileJob
import com.welvilio.signl4.managers.jobs3.FetchUserJob
import com.welvilio.signl4.managers.jobs3.FetchDashboardInfosJob
import com.welvilio.signl4.managers.jobs3.PhoneValidationJob
import com.welvilio.signl4.managers.jobs3.SendApiSamplesJob
import com.welvilio.signl4.managers.jobs3.UpdateDutyAlertCountsJob
import com.welvilio.signl4.managers.jobs3.UpdateNotificationProfileJob
import com.welvilio.signl4.managers.jobs3.UpdatePasswordJob
import com.welvilio.signl4.managers.jobs3.UserImageUploadJob
import com.welvilio.signl4.managers.jobs3.UserLocalesUpdateJob
import com.welvilio.signl4.managers.jobs3.UserUpdateJob
import com.welvilio.signl4.utils.LocalePrefs
import com.welvilio.signl4.utils.isNilId
import com.welvilio.signl4.utils.md5
import com.raizlabs.android.dbflow.sql.language.Join
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject

/**
 * The lateinit dependencies are filled in by the init block through app.managerComponent, so no
 * method can use them before construction finishes.
 */
class UserManagerImpl(app: AppController) : UserManager {
    @Inject
    lateinit var sharedPreferences: SharedPreferences

    @Inject
    lateinit var jobManager: JobManager

    @Inject
    lateinit var context: Context

    /**
     * Only enqueues a dashboard-info fetch for the current user; nothing is removed locally.
     */
    override fun clearUser() {
        jobManager.addJobInBackground(FetchDashboardInfosJob(UserContext.userId, 10))
    }

    override fun getStatus(): User? = getStatusById(UserContext.userId)

    override fun updateProfile(countryCode: String, phoneNumber: String) {
        createUser(countryCode, phoneNumber, null)
    }

    override fun uploadPhoto(image: Bitmap, userId: String) {
        jobManager.addJobInBackground(UserImageUploadJob(userId, image))
    }

    /**
     * Reads the same key that setSyncEnabled writes, so setSyncEnabled(true) makes this return
     * true; an unset key gives false.
     */
    override fun isAuthenticated(): Boolean = sharedPreferences.getBoolean("SHARED_BOOL_USER_DASHBOARD_MANUAL_ALERT_PINNED", false)

    override fun reloadUser() {
        jobManager.addJobInBackground(UpdateDutyAlertCountsJob(1))
    }

    /**
     * Returns null for a null or empty id and a built-in system entry for the nil id. Any other id
     * inner-joins TeamMember to User on the member's userId and the user's uuid, so a member
     * without a matching User row gives no result. Only one row is returned even if the user
     * belongs to several teams.
     */
    override fun getConversation(id: String?): TeamMember_User? {
        if (id.isNullOrEmpty()) return null
        // The nil id stands for the system user, which has no database entry
        if (id.isNilId()) {
            // The built-in entry takes the current team ID from UserContext and a localized
            // display name.
            return TeamMember_User().apply {
                teamId = UserContext.teamId
                this.userId = "00000000-0000-0000-0000-000000000000"
                firstName = context.getString(R.string.system_user_name)
            }
        }

        return Select(*TeamMember_User.selectColumns)
                .from(TeamMember::class.java)
                .`as`(TeamMember_User.teamMemberAlias.nameRaw())
                .join(User::class.java, Join.JoinType.INNER)
                .`as`(TeamMember_User.userAlias.nameRaw())
                .on(TeamMemberAdapter.userIdColumn.withTable(TeamMember_User.teamMemberAlias)
                        .eq(UserAdapter.uuid.withTable(TeamMember_User.userAlias)))
                .where(TeamMemberAdapter.userIdColumn.eq(id))
                .queryCustomSingle(TeamMember_User::class.java)
    }

    /**
     * Returns every stored NotificationProfile with no filter by user.
     */
    override fun getTags(): MutableList<NotificationProfile> =
            SQLite.select()
                    .from(NotificationProfile::class.java)
                    .queryList()

    /**
     * Only enqueues a user fetch through enqueueUserSync; no cached data is deleted here.
     */
    override fun clearCache() {
        enqueueUserSync(UserContext.userId)
    }

    override fun resetSettings() {
        jobManager.addJobInBackground(SendApiSamplesJob(UserContext.userId, 1))
    }

    override fun getCurrentConversation(): TeamMember_User? = getConversation(UserContext.userId)

    override fun setTags(profiles: List<NotificationProfile>) {
        jobManager.addJobInBackground(UpdateNotificationProfileJob(UserContext.userId, profiles))
    }

    /**
     * Handles null, empty and nil ids the same way as getConversation. Other ids are looked up by
     * uuid, and the result is null when no row matches.
     */
    override fun getStatusById(userId: String?): User? {
        if (userId.isNullOrEmpty()) return null
        // The nil id stands for the system user, which has no database entry
        if (userId.isNilId()) {
            val systemUser = User("00000000-0000-0000-0000-000000000000")
            systemUser.firstName = context.getString(R.string.system_user_name)
            return systemUser
        }

        return SQLite.select()
                .from(User::class.java)
                .where(UserAdapter.uuid.eq(userId))
                .querySingle()
    }

    /**
     * Both arguments are passwords; each is hashed and lowercased before sending. Locale.ROOT
     * keeps the lowercasing independent of the device language.
     */
    override fun updateEmail(currentPassword: String, newPassword: String) {
        val passwordChange = PasswordChange().apply {
            this.currentPassword = currentPassword.md5().toLowerCase(Locale.ROOT)
            this.newPassword = newPassword.md5().toLowerCase(Locale.ROOT)
        }
        jobManager.addJobInBackground(UpdatePasswordJob(UserContext.userId, passwordChange, 1))
    }

    override fun createUser(countryCode: String, phoneNumber: String, email: String?) {
        // The full number is the country code directly followed by the local number, so "+49" and
        // "1701234" give "+491701234". email may be null, which is what updateProfile passes.
        val userProfile = PhoneContactAddress(countryCode, "$countryCode$phoneNumber", email)
        jobManager.addJobInBackground(PhoneValidationJob(UserContext.userId, userProfile))
    }

    /**
     * Reads the stored email key and turns a missing value into "".
     */
    override fun getUserId(): String = sharedPreferences.getString("SHARED_STRING_USER_EMAIL_LOGGED_IN", null) ?: ""

    override fun setSyncEnabled(enabled: Boolean) {
        // Written asynchronously with apply; isAuthenticated reads this same key.
        sharedPreferences.edit().putBoolean("SHARED_BOOL_USER_DASHBOARD_MANUAL_ALERT_PINNED", enabled).apply()
    }

    override fun setNotifications(enabled: Boolean) {
        // isPremium reads this same key, so the two stay in step.
        sharedPreferences.edit().putBoolean("SHARED_BOOL_USER_DASHBOARD_COLLAPSE_CATEGORIES", enabled).apply()
    }

    override fun saveUser(user: User) {
        jobManager.addJobInBackground(UserUpdateJob(user, 10))
    }

    override fun isPremium(): Boolean = sharedPreferences.getBoolean("SHARED_BOOL_USER_DASHBOARD_COLLAPSE_CATEGORIES", false)

    /**
     * Sends the stored language tag and the device's default time-zone ID for the current user.
     */
    override fun loadProfile() {
        val languageCode = LocalePrefs.languageTag
        val currentTimezone = TimeZone.getDefault().id
        jobManager.addJobInBackground(UserLocalesUpdateJob(UserContext.userId, languageCode, currentTimezone))
    }

    override fun save() {
        jobManager.addJobInBackground(FetchNotificationProfileJob(UserContext.userId))
    }

    init {
        app.managerComponent.injectUserManagerImpl(this)
    }

    /**
     * Takes any user id, not only the current one. It skips null, empty and the literal string
     * "null", so enqueueUserSync("null") enqueues nothing.
     */
    fun enqueueUserSync(userId: String?) {
        if (userId == null || TextUtils.isEmpty(userId) || userId == "null") return
        jobManager.addJobInBackground(FetchUserJob(userId, 10))
    }

    companion object
}
