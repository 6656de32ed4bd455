package com.welvilio.signl4.adapters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welvilio.signl4.AppController
import com.welvilio.signl4.di.ActivityComponent
import com.welvilio.signl4.di.ActivityInjector
import com.welvilio.signl4.di.providers.ActivityContextHolder
import com.welvilio.signl4.ui.controls.LoadingDialog

/**
 * Base for fragments: keeps one receiver per action and registers them again in onResume after onPause has
 * unregistered them. Injection, content setup and the first registration happen in onCreate.
 */
abstract class BaseFragment : Fragment() {
    private var progressDialog: LoadingDialog? = null
    lateinit var broadcastManager: LocalBroadcastManager

    protected val appComponent: ActivityInjector by lazy {
        ActivityComponent.builder()
                .managerComponent(appController.managerComponent)
                .activityContextHolder(ActivityContextHolder(activity))
                .build()
    }

    private var receiversRegistered = false

    private val receivers = HashMap<String, BroadcastReceiver>()

    /**
     * Guarded so that the calls from both onCreate and onResume do not register the same receivers twice.
     */
    private fun registerStoredReceivers() {
        if (receiversRegistered) return
        for ((key, value) in receivers) {
            broadcastManager.registerReceiver(value, IntentFilter(key))
        }
        receiversRegistered = true
    }

    /**
     * Receivers are unregistered before super.onPause but stay in the map, so onResume can register them
     * again.
     */
    override fun onPause() {
        unregisterReceivers()
        super.onPause()
    }

    private fun unregisterReceivers() {
        for ((_, value) in receivers) {
            broadcastManager.unregisterReceiver(value)
        }
        receiversRegistered = false
    }

    /**
     * Empty actions are ignored, and a second receiver for the same action replaces the stored
     * one. A receiver added while registration is active starts listening at once.
     */
    protected fun registerReceiver(filter: String, receiver: BroadcastReceiver) {
        if (filter.isEmpty()) return
        val previous = receivers.put(filter, receiver)
        if (receiversRegistered) {
            if (previous != null) broadcastManager.unregisterReceiver(previous)
            broadcastManager.registerReceiver(receiver, IntentFilter(filter))
        }
    }

    override fun onResume() {
        super.onResume()
        registerStoredReceivers()
    }

    private val appController: AppController
        get() = requireContext().applicationContext as AppController

    private val inputMethodManager: InputMethodManager
        get() = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    /**
     * Shows or hides the progress dialog. Showing it also hides the soft keyboard.
     *
     * @param loading shows the progress dialog if true, hides it if false
     */
    protected fun setLoading(loading: Boolean) {
        val activity = requireActivity()
        val focusedView = activity.currentFocus
        if (loading && focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.windowToken, 0)
        }

        if (loading && progressDialog == null) {
            progressDialog = LoadingDialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            progressDialog!!.show()
        } else if (!loading && progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // inject dependencies
        appComponent.injectBaseFragment(this)

        // Must be set before registerStoredReceivers below. registerReceivers runs first, so any receivers it
        // adds through registerReceiver are included in that registration.
        broadcastManager = LocalBroadcastManager.getInstance(requireContext())

        registerReceivers()
        registerStoredReceivers()
    }

    @Override
    override fun onDestroy() {
        // hide the loading dialog
        if (progressDialog != null) {
            // The dialog is dismissed before super.onDestroy runs.
            progressDialog!!.dismiss()
            progressDialog = null
        }

        if (receiversRegistered) unregisterReceivers()

        super.onDestroy()
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented and overridden in subclasses. Allows to register actually required receivers
     * on each subclass. Registration needs to be done via {@link #registerReceiver(String, BroadcastReceiver)}
     * function in order to keep the common logic as unified as possible.
     */
    protected abstract fun registerReceivers()
}
