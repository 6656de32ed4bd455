/*
 * Reads a maintenance window from Firebase Remote Config and reports whether that window is active
 * now. The companion sets the fetch interval and in-app defaults. fetchRemoteFlag suspends until
 * fetchAndActivate completes, and maintenanceStatus then parses the activated JSON value with
 * Gson. Analytics.instance.isCertTrusted() selects both the key and the interval.
 */
package com.welvilio.signl4.utils

import com.welvilio.signl4.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig
import com.google.firebase.remoteconfig.remoteConfigSettings
import com.google.gson.Gson
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class MaintenanceConfig(private val gson: Gson) {

    companion object {
        fun applyConfigSettings() {
            // When trusted, a fetch happens at most every 300 seconds; otherwise at most every
            // 1800 seconds. A fetch within this interval is answered from cached values.
            val intervalSeconds = (if (Analytics.instance.isCertTrusted()) {
                5 * 60
            } else {
                30 * 60
            }).toLong()

            val remoteConfig = Firebase.remoteConfig
            val configSettings = remoteConfigSettings {
                minimumFetchIntervalInSeconds = intervalSeconds
            }
            remoteConfig.setConfigSettingsAsync(configSettings)
            // Values from the XML resource answer getString until a fetched config has been
            // activated.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        }
    }

    private val maintenanceKey: String
        get() = if (Analytics.instance.isCertTrusted()) {
            "server_maintenance_dev"
        } else {
            "server_maintenance"
        }

    /**
     * Resumes with true on success and false on failure and never throws. The coroutine stays
     * suspended until the task completes.
     */
    suspend fun fetchRemoteFlag(): Boolean = suspendCoroutine { continuation ->
        val remoteConfig = Firebase.remoteConfig
        remoteConfig.fetchAndActivate().addOnCompleteListener(FetchCompleteListener(continuation))
    }

    val maintenanceStatus: MaintenanceResult
        get() {
            val maintenanceJson = Firebase.remoteConfig.getString(maintenanceKey)
            // A null parse result, or a missing start or end, leads to MaintenanceResult(false)
            // with no window.
            val maintenanceRange = gson.fromJson(maintenanceJson, MaintenanceRange::class.java)

            return if (maintenanceRange?.start != null && maintenanceRange.end != null) {
                val now = Date()
                // maintenance is active while now lies between start and end
                val maintenance = maintenanceRange.start < now && maintenanceRange.end > now

                MaintenanceResult(
                    maintenance,
                    maintenanceRange.start,
                    maintenanceRange.end
                )
            } else {
                MaintenanceResult(false)
            }
        }

    private class FetchCompleteListener(private val continuation: Continuation<Boolean>) :
        OnCompleteListener<Boolean> {
        override fun onComplete(task: Task<Boolean>) {
            if (task.isSuccessful) {
                LogConfig.logger.debug("Received updated remote config values")
                continuation.resume(true)
            } else {
                LogConfig.logger.warn("Error on receiving remote config values, using default values.")
                continuation.resume(false)
            }
        }

    }

}
