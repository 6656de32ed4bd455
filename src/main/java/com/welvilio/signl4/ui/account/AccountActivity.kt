/*
 * Builds the account screen as a list of setting rows in a RecyclerView. onCreate injects
 * dependencies and attaches an empty SettingsAdapter. Each onStart rebuilds the rows on a
 * background thread and posts them to the adapter on the UI thread. Results from ProfileActivity
 * (request 2) and TeamOptionsActivity (request 3) update the profile row's image timestamp or the
 * cached team's name. A user-data-cleared broadcast sends the user to LauncherActivity and
 * finishes this screen.
 */
package com.welvilio.signl4.ui.account

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.managers.auth.SessionManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.ui.account.apis.ApisActivity
import com.welvilio.signl4.ui.account.categories.CategoryOverviewActivity
import com.welvilio.signl4.ui.account.profiles.ProfileActivity
import com.welvilio.signl4.ui.account.signaling.SignalingActivity
import com.welvilio.signl4.ui.account.teams.TeamOptionsActivity
import com.welvilio.signl4.ui.launch.LauncherActivity
import com.welvilio.signl4.utils.Analytics
import java.util.Date
import javax.inject.Inject

class AccountActivity : BaseActivity() {
    companion object;
    @Inject
    internal lateinit var registrationManager: SessionManager
    @Inject
    internal lateinit var authManager: AuthManager
    @Inject
    internal lateinit var userManager: UserManager
    /**
     * This is created once per activity instance, falling back to a new Team when getChannel
     * returns null. Later name changes in onActivityResult modify this same cached object.
     */
    private val currentUser: Team by lazy { teamManager.getChannel() ?: Team() }
    private lateinit var accountAdapter: SettingsAdapter
    /**
     * This runs on the AsyncTask background thread from onStart. Insertion order is display order,
     * so the profile row, when present, is index 0, which onActivityResult relies on.
     */
    private fun buildMenuItems(): List<SettingUIModel> {
        val items = mutableListOf<SettingUIModel>()
        val userStatus = userManager.getStatus()
        if (userStatus != null) {
            items.add(ProfileUIModel(R.string.account_item_profile, userStatus.uuid, userStatus.imageLastModified, userStatus.getDisplayColor(this)) { startActivityForResult(Intent(this, ProfileActivity::class.java), 2) })
        }
        // The password row is added only when getLoginState returns -1. Any other state leaves it
        // out.
        if (authManager.getLoginState() == -1) {
            items.add(GeneralSettingUIModel(R.string.account_item_password, R.drawable.svg_account_password) { startActivity(Intent(this, PasswordActivity::class.java)) })
        }
        items.add(GeneralSettingUIModel(R.string.account_item_signaling, R.drawable.svg_account_signaling) { startActivity(Intent(this, SignalingActivity::class.java)) })
        items.add(GeneralSettingUIModel(R.string.account_item_team_options, R.drawable.svg_team) { startActivityForResult(Intent(this, TeamOptionsActivity::class.java), 3) })
        items.add(GeneralSettingUIModel(R.string.account_item_categories, R.drawable.svg_categories) { startActivity(Intent(this, CategoryOverviewActivity::class.java)) })
        items.add(GeneralSettingUIModel(R.string.account_item_apis, R.drawable.svg_account_apis) { startActivity(Intent(this, ApisActivity::class.java)) })
        items.add(GeneralSettingUIModel(R.string.account_item_settings, R.drawable.svg_settings) { startActivity(Intent(this, SettingsActivity::class.java)) })
        items.add(GeneralSettingUIModel(R.string.account_item_about, R.drawable.svg_info) { startActivity(Intent(this, AboutActivity::class.java)) })
        // The logout row shows loading, logs an analytics event and calls
        // registrationManager.initialize with the application context. It starts no activity
        // itself.
        items.add(GeneralSettingUIModel(R.string.account_item_logout, R.drawable.svg_account_logout) {
            setLoading(true)
            Analytics.instance.logEventWithParams("user_logout")
            registrationManager.initialize(applicationContext)
        })
        return items
    }
    private fun setupRecycler() {
        findViewById<RecyclerView>(R.id.account_recycler_view).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.account_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The adapter starts empty here. onCreate runs before onStart, so accountAdapter is set
        // before the background build posts items to it.
        accountAdapter = SettingsAdapter(imageManager)
        findViewById<RecyclerView>(R.id.account_recycler_view).adapter = accountAdapter
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // Index 0 is a ProfileUIModel only when getStatus was non-null during the build. The
            // type check skips every other row.
            val item = accountAdapter.getItem(0)
            if (item is ProfileUIModel) {
                // Only refresh the profile item when a newer image was uploaded
                val ts = data.getLongExtra("EXTRA_LONG_PROFILE_IMAGE_UPDATED", 0)
                val lastTs = item.userImageLastModified?.time
                // The timestamp defaults to 0 when the extra is missing, so nothing changes. For
                // example, a stored time of 1000 and a returned time of 2000 update the row, while
                // a returned time of 1000 leaves it as is. A row with no stored time is updated by
                // any positive timestamp.
                if (ts > 0 && (lastTs == null || lastTs < ts)) {
                    item.userImageLastModified = Date(ts)
                    accountAdapter.updateItem(item, 0)
                }
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            // The returned team name is written into the cached currentUser before updateTeamName
            // is given that object.
            currentUser.name = data.getStringExtra("EXTRA_STRING_TEAM_NAME_UPDATED")
            updateTeamName(currentUser)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectAccountActivity(this)
        setContentView(R.layout.activity_account)
        setSupportActionBar(findViewById(R.id.toolbar))
        setButtonVisible(true)
        setupRecycler()
    }
    override fun onStart() {
        super.onStart()
        // Rows are rebuilt on every start, so returning from a sub-screen reflects changed user
        // status or login state. The adapter is only touched inside runOnUiThread, because
        // RecyclerView adapters must be updated on the main thread.
        AsyncTask.execute {
            val items = buildMenuItems()
            runOnUiThread { accountAdapter.setItems(items) }
        }
    }
    override fun registerReceivers() {
        // The receiver is registered through the base class helper for the
        // "FILTER_USER_DATA_CLEARED" action.
        registerReceiver("FILTER_USER_DATA_CLEARED", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                startActivity(Intent(this@AccountActivity, LauncherActivity::class.java))
                finish()
            }
        })
    }
}
