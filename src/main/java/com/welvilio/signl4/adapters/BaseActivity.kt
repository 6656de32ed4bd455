/*
 * Base class for the app's activities that injects shared managers, shows the current team in the
 * toolbar and ties broadcast receivers, cancellable tasks, a loading dialog and a coroutine scope
 * to the lifecycle. onCreate injects the managers, stores the receivers and starts a background
 * remote-flag fetch followed by a maintenance check. Receivers are kept in a map keyed by action
 * and are registered with LocalBroadcastManager only between onResume and onPause. onStop cancels
 * every registered Cancellable, and onDestroy dismisses the dialog and cancels the scope.
 * Subclasses must implement registerReceivers, which onCreate calls after the base team-loaded
 * receiver is stored.
 */
package com.welvilio.signl4.adapters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.R
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.di.ActivityComponent
import com.welvilio.signl4.di.ActivityInjector
import com.welvilio.signl4.di.providers.ActivityContextHolder
import com.welvilio.signl4.managers.auth.MessageManager
import com.welvilio.signl4.ui.controls.LoadingDialog
import com.welvilio.signl4.ui.launch.MaintenanceActivity
import com.welvilio.signl4.utils.Cancellable
import com.welvilio.signl4.utils.DateFormatter
import com.welvilio.signl4.utils.MaintenanceConfig
import com.welvilio.signl4.utils.TaskOwner
import com.welvilio.signl4.utils.images.ImageLoader
import com.welvilio.signl4.utils.sound.NotificationSoundManager
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseActivity : androidx.appcompat.app.AppCompatActivity(), TaskOwner {
    /**
     * Non-null only while setLoading(true) has a dialog showing; cleared on hide and in onDestroy.
     */
    private var progressDialog: LoadingDialog? = null

    /**
     * Assigned in onCreate, so hideKeyboard and setLoading throw
     * UninitializedPropertyAccessException if called earlier.
     */
    private lateinit var inputManager: InputMethodManager
    lateinit var broadcastManager: LocalBroadcastManager

    /**
     * Built on first access, which the injection in onCreate triggers; the cast fails unless the
     * Application is an AppController.
     */
    protected val appComponent: ActivityInjector by lazy {
        ActivityComponent.builder()
                .managerComponent((application as AppController).managerComponent)
                .activityContextHolder(ActivityContextHolder(this))
                .build()
    }

    /** The screens' name for [appComponent]. */
    protected val activityComponent: ActivityInjector
        get() = appComponent

    /**
     * True between registerStoredReceivers in onResume and unregisterReceivers in onPause. It
     * tells registerReceiver whether to register with the broadcast manager at once or only store.
     */
    private var receiversRegistered = false

    /**
     * This and the next two fields are filled by injectBaseActivity in onCreate and throw if read
     * before it.
     */
    @Inject
    lateinit var teamManager: MessageManager

    @Inject
    lateinit var imageManager: ImageLoader

    @Inject
    lateinit var configEvaluator: MaintenanceConfig

    /**
     * Cancelled in onDestroy, and earlier by checkForMaintenance when maintenance is active.
     * Coroutines launched after that are cancelled at once.
     */
    protected val scope: CoroutineScope = MainScope()

    /**
     * Iteration works on a snapshot, so the loop in onStop would not fail if cancelTask
     * unregistered a listener during it.
     */
    private val listeners = CopyOnWriteArrayList<Cancellable>()

    /**
     * One receiver per action string: storing a second receiver for the same action replaces the
     * first.
     */
    private val receivers = HashMap<String, BroadcastReceiver>()

    /**
     * Any period value other than 0 to 3 falls back to the day header. For example, 2 picks
     * header_02_evening.
     */
    private val headerDrawableForTime: Int
        get() {
            val drawableId: Int
            when (DateFormatter.getDayPeriod()) {
                0 -> // Morning
                    drawableId = R.drawable.header_00_morning
                1 -> // Day
                    drawableId = R.drawable.header_01_day
                2 -> // Evening
                    drawableId = R.drawable.header_02_evening
                3 -> // Night
                    drawableId = R.drawable.header_03_night
                else ->
                    // Default: Day
                    drawableId = R.drawable.header_01_day
            }
            return drawableId
        }

    /**
     * The list allows duplicates, so a listener added twice is cancelled twice in onStop.
     */
    override fun register(listener: Cancellable) {
        listeners.add(listener)
    }

    override fun unregister(listener: Cancellable) {
        listeners.remove(listener)
    }

    /**
     * Only stored here in onCreate; it receives broadcasts once onResume registers the stored
     * receivers.
     */
    private fun registerTeamLoadedReceiver() {
        registerReceiver("FILTER_TEAM_LOADED_COMPLETE", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                refreshTeamInfo()
            }
        })
    }

    /**
     * Implemented and overridden in subclasses. Allows to register actually required receivers
     * on each subclass. Registration needs to be done via {@link #registerReceiver(String, BroadcastReceiver)}
     * function in order to keep the common logic as unified as possible.
     */
    protected abstract fun registerReceivers()

    /**
     * An empty action is ignored. While resumed, a receiver already stored for the same action is
     * unregistered before the new one is registered, so only one receives. For example,
     * registering "A" twice leaves only the second receiver active.
     */
    protected fun registerReceiver(filter: String, receiver: BroadcastReceiver) {
        if (filter.isEmpty()) {
            return
        }

        val previous = receivers.put(filter, receiver)
        if (receiversRegistered) {
            if (previous != null) broadcastManager.unregisterReceiver(previous)
            broadcastManager.registerReceiver(receiver, IntentFilter(filter))
        }
    }

    /**
     * The map is kept so onResume can register the same receivers again.
     */
    private fun unregisterReceivers() {
        for (filter in receivers.keys) {
            val r = receivers[filter]
            if (r != null) broadcastManager.unregisterReceiver(r)
        }
        receiversRegistered = false
    }

    /**
     * The guard prevents the same receiver from being registered twice if onResume runs without a
     * pause in between.
     */
    private fun registerStoredReceivers() {
        if (!receiversRegistered) {
            for (filter in receivers.keys) {
                val r = receivers[filter]
                if (r != null) broadcastManager.registerReceiver(r, IntentFilter(filter))
            }

            receiversRegistered = true
        }
    }

    fun setHomeAsUpEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    fun setButtonVisible(visible: Boolean) {
        // Does nothing when the layout has no toolbarButton. GONE also frees the button's layout
        // space.
        val button = findViewById<ImageButton>(R.id.toolbarButton)
        button?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Switches to Main before starting the activity. When maintenance is active, it opens
     * MaintenanceActivity with the end date and cancels the scope, which stops this coroutine and
     * every other coroutine launched on it.
     */
    internal suspend fun checkForMaintenance() {
        withContext(Dispatchers.Main) {
            val maintenanceStatus = configEvaluator.maintenanceStatus
            val isMaintenance = maintenanceStatus.isMaintenanceStatus()
            val startDate = maintenanceStatus.startDate
            val endDate = maintenanceStatus.endDate

            if (isMaintenance) {
                val intent = MaintenanceActivity.createIntent(this@BaseActivity, endDate)
                startActivity(intent)
                scope.cancel()
            }
        }
    }

    protected fun hideKeyboard() {
        // Does nothing when no view has focus.
        currentFocus?.let {
            inputManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs first because the following steps and refreshTeamInfo read injected fields.
        appComponent.injectBaseActivity(this)

        val window = window
        // navigationBarColor takes effect only when the window draws the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.black)

        broadcastManager = LocalBroadcastManager.getInstance(this)
        inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

        // The base receiver is stored first, so a subclass that registers the same action replaces
        // it.
        registerTeamLoadedReceiver()
        registerReceivers()

        // The fetch runs on IO; checkForMaintenance then switches to Main itself.
        scope.launch(Dispatchers.IO) {
            configEvaluator.fetchRemoteFlag()
            checkForMaintenance()
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Cancels every task registered through register and then clears the list, so none carries
        // over to the next start.
        for (listener in listeners) {
            listener.cancelTask()
        }
        listeners.clear()
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the team on each resume, because team-loaded broadcasts sent while paused were
        // not received.
        refreshTeamInfo()
        registerStoredReceivers()
    }

    override fun onPause() {
        // Receivers are unregistered before super.onPause, and any playing ringtone is stopped.
        unregisterReceivers()
        NotificationSoundManager.stopRingtone()
        super.onPause()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is destroyed. Cancelling the scope ends any
        // pending fetch or maintenance check.
        progressDialog?.dismiss()
        progressDialog = null
        scope.cancel()
        super.onDestroy()
    }

    fun onCustomBackClick(view: View) {
        onBackPressed()
    }

    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        // A null or empty menu goes straight to super.
        val size = menu?.size() ?: 0
        return if (size <= 0) {
            super.onPrepareOptionsMenu(menu)
        } else {
            // An item with a custom action view does not call onOptionsItemSelected by itself.
            // Each ImageButton action view therefore gets the item's icon and a click listener
            // that forwards to onOptionsItemSelected.
            for (i in 0 until size) {
                val menuItem = menu!!.getItem(i)
                val view = menuItem?.actionView
                val button = if (view is ImageButton) view else null
                if (button != null) {
                    button.setImageDrawable(menuItem.icon)
                    button.setOnClickListener { v -> onOptionsItemSelected(menuItem) }
                }
            }
            super.onPrepareOptionsMenu(menu)
        }
    }

    /**
     * Updates the toolbar with the current team by calling `updateTeamName` and
     * `updateTeamImage`. Without a team image, the header shows a default image for the
     * local time: morning, day, evening, night.
     */
    protected open fun refreshTeamInfo() {
        // Without a toolbar in the layout, neither the team name nor the image is updated.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        if (toolbar != null) {
            val channel = teamManager.getChannel()

            // Update team name
            updateTeamName(channel)

            // Update toolbar image
            updateTeamImage(channel)
        }

    }

    protected fun updateTeamName(channel: Team?) {
        val teamName = findViewById<TextView>(R.id.teamName)
        if (teamName != null) {
            val text = channel?.name
            // Both a null team and an empty name show team_name_default.
            teamName.text = if (text.isNullOrEmpty()) getString(R.string.team_name_default)
                else channel?.name
        }
    }

    private fun updateTeamImage(channel: Team?) {
        val teamImage = findViewById<ImageView>(R.id.teamImage)
        if (teamImage != null) {
            // The image is loaded only when both tuid and updatedAt are present, and updatedAt is
            // passed as epoch milliseconds. Otherwise the time-of-day header is shown.
            if (channel?.tuid != null && channel.updatedAt != null) {
                imageManager.loadImageById(channel.tuid, channel.updatedAt!!.time, teamImage)
            } else {
                // show default header
                teamImage.setImageResource(headerDrawableForTime)
            }
        }
    }

    protected fun setLoading(isLoading: Boolean) {
        val focusedView = currentFocus
        // The keyboard is hidden only when showing the dialog.
        if (isLoading && focusedView != null) {
            inputManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }

        // Repeated calls with true keep a single dialog, and a call with false when no dialog is
        // showing does nothing.
        if (isLoading && progressDialog == null) {
            progressDialog = LoadingDialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            progressDialog?.show()
        } else if (!isLoading) {
            if (progressDialog != null) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }
}
