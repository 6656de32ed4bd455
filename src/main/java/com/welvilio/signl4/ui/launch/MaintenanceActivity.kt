/*
 * Shows a maintenance notice with the expected end time and, on each resume, checks a remote
 * status to see whether maintenance is still running. The end time comes in as an intent extra in
 * epoch milliseconds, is kept in endTimeMillis, and is saved in the instance state. A background
 * job fetches the remote flag and updates the text on the main thread while the remote end is
 * still ahead. Once that end has passed, it opens LauncherActivity and finishes. Only one fetch
 * job runs at a time, and onDestroy cancels it.
 */
package com.welvilio.signl4.ui.launch

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.welvilio.signl4.R
import com.welvilio.signl4.utils.DateFormatter
import com.welvilio.signl4.utils.DateTypeAdapter
import com.welvilio.signl4.utils.MaintenanceConfig
import com.google.gson.GsonBuilder
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MaintenanceActivity : AppCompatActivity() {
    companion object {
        private const val EXTRA_LONG_MAINTENANCE_END = "EXTRA_LONG_MAINTENANCE_END"

        fun createIntent(context: Context, endDate: Date): Intent =
            Intent(context, MaintenanceActivity::class.java).apply {
                // Clearing the task makes this screen the only activity in it, so nothing from
                // before remains behind it on the back stack.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                // The Date is passed as epoch milliseconds, since a Long fits in an intent extra
                // directly.
                putExtra(EXTRA_LONG_MAINTENANCE_END, endDate.time)
            }
    }

    /**
     * The Date adapter lets MaintenanceConfig parse the dates in the remote status with this Gson
     * instance.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, DateTypeAdapter())
        .create()

    /**
     * Stays 0, the epoch, if neither the intent nor the saved state supplies an end time.
     */
    private var endTimeMillis: Long = 0

    /**
     * Kept so that onResume can skip starting a second fetch and onDestroy can cancel the one that
     * is running.
     */
    private var fetchJob: Job? = null

    /**
     * Reads endTimeMillis on every call, so it shows the latest value set by onCreate or by the
     * fetch. It touches views, so it must run on the main thread.
     */
    private fun updateDescription() {
        val spannedDate = DateFormatter.formatDateSpannable(Date(endTimeMillis), this)
        findViewById<TextView>(R.id.maintenance_text).text = getString(R.string.maintenance_description, spannedDate)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_maintenance)

        // getLong returns 0 for a missing key rather than null, so the saved state is read only
        // when the intent or its extras are null.
        endTimeMillis = intent?.extras?.getLong(EXTRA_LONG_MAINTENANCE_END) ?: savedInstanceState?.getLong(
            EXTRA_LONG_MAINTENANCE_END
        )
                ?: 0
        updateDescription()

        findViewById<Button>(R.id.maintenance_twitter).setOnClickListener {
            val twitterIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example_app"))
            // The link is opened only if some installed app can handle it; otherwise a toast is
            // shown.
            val twitterApps = packageManager.queryIntentActivities(twitterIntent, 0)
            if (twitterApps.size > 0) {
                startActivity(twitterIntent)
            } else {
                Toast.makeText(this, R.string.about_twitter_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so returning to the screen checks the remote status again; a
        // check still running goes on.
        if (fetchJob?.isActive == true) return
        fetchJob = GlobalScope.launch {
            val maintenanceConfig = MaintenanceConfig(gson)
            maintenanceConfig.fetchRemoteFlag()
            // Stops here if onDestroy cancelled the job while the fetch was running, so a
            // destroyed activity gets no update or navigation.
            if (!isActive) return@launch
            val remoteMaintenanceEnd = maintenanceConfig.maintenanceStatus.endDate.time
            endTimeMillis = remoteMaintenanceEnd
            // For example, an end one hour from now keeps this screen and refreshes the text,
            // while an end a minute ago opens the launcher.
            if (remoteMaintenanceEnd > System.currentTimeMillis()) {
                // the coroutine runs off the main thread; the view is set on it
                runOnUiThread { updateDescription() }
            } else {
                // maintenance over, launch app
                startActivity(Intent(this@MaintenanceActivity, LauncherActivity::class.java))
                finish()
            }
        }
    }

    override fun onDestroy() {
        fetchJob?.cancel()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the current value, which the fetch may have replaced with the remote end.
        outState.putLong(EXTRA_LONG_MAINTENANCE_END, endTimeMillis)
        super.onSaveInstanceState(outState)
    }
}
