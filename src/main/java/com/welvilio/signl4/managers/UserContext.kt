/*
 * Holds the signed-in user, team and subscription IDs as process-wide state and mirrors them in
 * the default shared preferences. Callers restore them with load, replace them with update, which
 * sets memory, checks and then persists, and wipe both copies with clear. Other code reads the IDs
 * directly, where an empty string means unset.
 */
package com.welvilio.signl4.managers

import android.content.Context
import androidx.preference.PreferenceManager
import com.welvilio.signl4.utils.LogConfig.logger

object UserContext {
    /**
     * JvmStatic exposes the getter as a static method to Java callers; subscriptionId has no such
     * annotation.
     */
    @JvmStatic
    var userId: String = ""
        private set
    @JvmStatic
    var teamId: String = ""
        private set
    var subscriptionId: String = ""
        private set

    /**
     * All three values are stored and saved even when validate fails; the failure is only logged
     * and its result is not used.
     */
    fun update(context: Context, userId: String, teamId: String, subscriptionId: String) {
        this.userId = userId
        this.teamId = teamId
        this.subscriptionId = subscriptionId

        validate()
        save(context)
    }

    /**
     * Checks the fields in order and logs only the first empty one. With userId "a" and teamId "",
     * it logs the teamId error, returns false and never looks at subscriptionId.
     */
    private fun validate(): Boolean {
        var result = true
        if (userId.isEmpty()) {
            result = false
            logger.errorWithThrowable(IllegalArgumentException("userId"), "UserContext MUST have a non-empty userId")
        } else if (teamId.isEmpty()) {
            result = false
            logger.errorWithThrowable(IllegalArgumentException("teamId"), "UserContext MUST have a non-empty teamId")
        } else if (subscriptionId.isEmpty()) {
            result = false
            logger.errorWithThrowable(IllegalArgumentException("subscriptionId"), "UserContext MUST have a non-empty subscriptionId")
        }
        return result
    }

    fun load(context: Context) {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key and a stored null both become "", so the fields are never null.
        userId = sharedPreferences.getString("SHARED_STRING_USER_ID_LOGGED_IN", "") ?: ""
        teamId = sharedPreferences.getString("SHARED_STRING_USER_TEAM_ID", "") ?: ""
        subscriptionId = sharedPreferences.getString("SHARED_STRING_SUBSCRIPTION_ID", "") ?: ""
    }

    private fun save(context: Context) {
        // apply writes to disk asynchronously, but the fields were already set, so reads right
        // after update see the new values.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("SHARED_STRING_USER_ID_LOGGED_IN", this.userId)
                .putString("SHARED_STRING_USER_TEAM_ID", this.teamId)
                .putString("SHARED_STRING_SUBSCRIPTION_ID", this.subscriptionId)
                .apply()
    }

    /**
     * The stored keys are removed first and then the in-memory fields are reset; both happen on
     * every call.
     */
    fun clear(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .remove("SHARED_STRING_USER_ID_LOGGED_IN")
                .remove("SHARED_STRING_USER_TEAM_ID")
                .remove("SHARED_STRING_SUBSCRIPTION_ID")
                .apply()

        this.userId = ""
        this.teamId = ""
        this.subscriptionId = ""
    }

    /**
     * Each read reruns validate, so an invalid state logs an error every time it is checked.
     */
    val isValid: Boolean
        get() {
            return validate()
        }
}
