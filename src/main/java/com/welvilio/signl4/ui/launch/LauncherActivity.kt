/*
 * Launch screen that routes on every start, either to the dashboard or to a fresh login, from a
 * background coroutine. A login is kept only if a saved user status has its flag set, the user is
 * logged in, alerts were not yet cleared and the previous version is not legacy. The dashboard
 * path first clears pushes and old alerts. Every route waits until the screen has shown for at
 * least two seconds, and the current version code is stored afterwards.
 */
package com.welvilio.signl4.ui.launch

import android.content.Intent
import android.os.Bundle
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.domain.usecases.NoValues
import com.welvilio.signl4.domain.usecases.alerts.ClearOldAlertsUseCase
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.PushManager
import com.welvilio.signl4.managers.auth.SessionManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.ui.dashboard.DashboardActivity
import com.welvilio.signl4.utils.AppVersionStore
import com.welvilio.signl4.utils.LocalePrefs
import javax.inject.Inject
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LauncherActivity : BaseActivity() {

    @Inject
    lateinit var authManager: AuthManager

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var pushManager: PushManager

    @Inject
    lateinit var dutyManager: SessionManager

    @Inject
    lateinit var clearOldAlerts: ClearOldAlertsUseCase

    /**
     * Marks that pushes and alerts were cleared in this activity instance. It is part of the
     * dashboard condition, so a later onStart in the same instance no longer takes that path.
     */
    private var alertsCleared: Boolean = false

    /**
     * Example: after 500 ms elapsed with a 2000 ms minimum this returns 1500. After 2500 ms it
     * returns 0.
     */
    private fun computeRemainingDelay(startTime: Long, minTime: Long): Long {
        val elapsed = System.currentTimeMillis() - startTime
        return max(minTime - elapsed, 0L)
    }

    private fun startup() {
        // The manager calls run on the IO dispatcher, and only the final navigation returns to
        // Main.
        scope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            // Read before the finally block overwrites it with the current version.
            val prevVersionCode = AppVersionStore.getPreviousVersionCode(this@LauncherActivity)

            try {
                val userStatus = userManager.getStatus()
                if (userStatus != null && userStatus.isStatusFlagSet() && authManager.isLoggedIn() && !alertsCleared) {
                    // Users coming from a legacy version must log in again even when a login
                    // exists.
                    if (AppVersionStore.isLegacyVersion(prevVersionCode)) {
                        authManager.clearUserData()
                        delayExecution(startTime) {
                            authManager.login(this@LauncherActivity)
                        }
                    } else {
                        alertsCleared = true
                        pushManager.clearPushes()
                        clearOldAlerts.execute(NoValues)
                        delayExecution(startTime) {
                            startActivity(Intent(this@LauncherActivity, DashboardActivity::class.java))
                            finish()
                        }
                    }
                } else {
                    authManager.clearUserData()
                    delayExecution(startTime) {
                        authManager.login(this@LauncherActivity)
                    }
                }
            } finally {
                // Runs even when the checks throw. The exception still propagates.
                AppVersionStore.savePreviousVersionCode(this@LauncherActivity)
            }
        }
    }

    // Waits until at least two seconds have passed since startTime, then runs action on the main thread
    private suspend fun delayExecution(startTime: Long, action: () -> Unit) {
        delay(computeRemainingDelay(startTime, 2_000))
        withContext(Dispatchers.Main) { action() }
    }

    /**
     * This screen listens for no broadcasts.
     */
    override fun registerReceivers() {}

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Injection must happen before startup uses the managers in onStart.
        appComponent.injectLauncherActivity(this)
        setContentView(R.layout.activity_launcher)

        LocalePrefs.clearLocaleUpdated(this)
    }

    override fun onStart() {
        super.onStart()
        // Routing runs again on each start, not only on creation.
        startup()
    }
}
