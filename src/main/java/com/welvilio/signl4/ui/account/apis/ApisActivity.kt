/*
 * Shows the current subscription's event sources as a list, followed by a sample button. onCreate
 * injects dependencies and shows a list holding only the button. It then loads the event sources
 * on a background coroutine and resubmits them on the main thread with the button appended.
 * Tapping the button turns loading on and calls resetSettings. A broadcast turns loading off
 * again, logs analytics and shows a toast. Tapping a mail endpoint opens a mail chooser addressed
 * to that endpoint.
 */
package com.welvilio.signl4.ui.account.apis

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.database.EventSource
import com.welvilio.signl4.usecases.subscriptions.LoadEventSources
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.utils.Analytics
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ApisActivity : BaseActivity() {

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var loadEventSources: LoadEventSources

    /**
     * The adapter is built when the activity is constructed, but its callbacks use userManager,
     * which is only set in onCreate, so they must not fire before injection.
     */
    private val adapter: ApisAdapter = ApisAdapter(object : ApisAdapter.Callback {
        override fun onSampleRequested() {
            // Loading stays on until the broadcast handled in registerReceivers arrives.
            setLoading(true)
            userManager.resetSettings()
        }

        override fun onEmailRequested(address: String) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "message/rfc822"
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.account_apis_mail_sample_subject))
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.account_apis_mail_sample_text))
            startActivity(Intent.createChooser(intent, getString(R.string.peers_action_send_mail)))
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before the coroutine below, which uses loadEventSources.
        appComponent.injectApisActivity(this)

        setContentView(R.layout.activity_apis)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        setButtonVisible(true)
        setupRecyclerView()

        // Runs on Dispatchers.Default; loadSources moves back to Main for the adapter update.
        CoroutineScope(Dispatchers.Default).launch {
            loadEventSources.execute(LoadEventSources.Params(subscriptionId = UserContext.subscriptionId)).let {
                loadSources(it.eventSources)
            }
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.api_recycler_view).layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.api_recycler_view).adapter = adapter
        // The button is shown alone first, so it is visible before the sources arrive.
        adapter.submitList(listOf(ButtonModel()))
    }

    /**
     * The address doubles as the row id, so rows are matched across list updates by their address.
     */
    private fun toApiModel(eventSource: EventSource) = ApiEndpointModel(
        id = eventSource.address,
        type = eventSource.type,
        address = eventSource.address,
        lastEvent = eventSource.lastEvent
    )

    /**
     * Mapping happens on the calling dispatcher and only the submit runs on Main. The button is
     * always appended last, so an empty source list still shows the button row.
     */
    suspend fun loadSources(sources: List<EventSource>) {
        sources.map { toApiModel(it) }.also {
            withContext(Dispatchers.Main) {
                adapter.submitList(it + ButtonModel())
            }
        }
    }

    override fun registerReceivers() {
        // receiver to get if api example message was sent or not
        registerReceiver("FILTER_SENT_API_EXAMPLES", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                setLoading(false)
                // A missing extra is read as false, so analytics then logs success as false.
                val isSent = intent.getBooleanExtra("EXTRA_BOOL_SENT_API_EXAMPLES_SUCCESS", false)
                Bundle().apply { putBoolean("success", isSent) }.also {
                    Analytics.logEventWithParams("api_samples", it)
                }
                Toast.makeText(context, R.string.account_apis_api_examples_sent, Toast.LENGTH_SHORT).show()
            }
        })
    }
}
