/*
 * Turns session actions into background jobs for account reset, registration and activation, and
 * on initialize either clears user data or queues a push unregistration. No results are returned;
 * each method only queues a job.
 */
package com.welvilio.signl4.managers

import android.content.Context
import androidx.preference.PreferenceManager
import com.birbit.android.jobqueue.JobManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.api.model.LoginRequest
import com.welvilio.signl4.api.model.VerificationCode
import com.welvilio.signl4.data.repositories.PermissionsRepository
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.SessionManager
import com.welvilio.signl4.managers.jobs.push.UnregisterPushJob
import com.welvilio.signl4.managers.jobs3.ActivateUserJob
import com.welvilio.signl4.managers.jobs3.RegisterUserJob
import com.welvilio.signl4.managers.jobs3.ResetPasswordJob
import com.welvilio.signl4.utils.LocalePrefs
import com.welvilio.signl4.utils.md5
import java.util.TimeZone
import javax.inject.Inject

class RegistrationManager(app: AppController) : SessionManager {

    @Inject lateinit var jobManager: JobManager
    @Inject lateinit var authManager: AuthManager
    @Inject lateinit var permissionsRepo: PermissionsRepository

    init {
        app.managerComponent.injectRegistrationManager(this)
    }

    override fun initialize(context: Context) {
        // The string stored under SharedStringPushRegistrationId decides the path. If it is null
        // or empty, user data is cleared at once; otherwise an UnregisterPushJob is queued with
        // it. The permissions cache is cleared in both cases.
        val refreshToken = PreferenceManager.getDefaultSharedPreferences(context).getString(SharedStringPushRegistrationId, null)
        permissionsRepo.clearCache()
        if (refreshToken.isNullOrEmpty()) {
            authManager.clearUserData()
        } else {
            jobManager.addJobInBackground(UnregisterPushJob(refreshToken))
        }
    }

    override fun startSession(email: String) {
        jobManager.addJobInBackground(ResetPasswordJob(email))
    }

    override fun saveSession(mailAddress: String, password: String) {

        // The parameter is shadowed, so only the value returned by md5() reaches the LoginRequest.
        val password = password.md5()

        val locale = LocalePrefs.languageTag
        val timezone = TimeZone.getDefault().id
        // The request also carries the current language tag and the device's default time zone id,
        // both read at call time.
        val user = LoginRequest(mailAddress, password, locale, timezone)
        jobManager.addJobInBackground(RegisterUserJob(user))
    }

    override fun verifyCode(userId: String, codeInfo: VerificationCode) {
        jobManager.addJobInBackground(ActivateUserJob(userId, codeInfo))
    }

    companion object {
        const val SharedStringPushRegistrationId = "SHARED_STRING_PUSH_REGISTRATION_ID"
    }
}
