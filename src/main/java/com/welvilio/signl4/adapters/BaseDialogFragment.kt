/*
 * Base for dialog fragments that is its own CoroutineScope, backed by a MainScope. onCreate
 * injects dependencies through a component built from the application's manager component and the
 * host activity. setLoading shows or hides one loading dialog. onDestroy dismisses that dialog and
 * cancels the scope, ending the coroutines launched on the fragment.
 */
package com.welvilio.signl4.adapters

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.DialogFragment
import com.welvilio.signl4.AppController
import com.welvilio.signl4.di.ActivityComponent
import com.welvilio.signl4.di.ActivityInjector
import com.welvilio.signl4.di.providers.ActivityContextHolder
import com.welvilio.signl4.ui.controls.LoadingDialog
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * Coroutines launched directly on this fragment run in the delegated MainScope and end when onDestroy
 * cancels it.
 */
open class BaseDialogFragment : DialogFragment(), CoroutineScope {
    private var progressDialog: LoadingDialog? = null

    private val scope: CoroutineScope = MainScope()

    @get:Override
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Built on first access in onCreate. It needs an attached context, because appController calls
     * requireContext, which throws otherwise.
     */
    protected val appComponent: ActivityInjector by lazy {
        ActivityComponent.builder()
                .managerComponent(appController.managerComponent)
                .activityContextHolder(ActivityContextHolder(activity))
                .build()
    }

    /**
     * Looked up on every access, so it is valid only while the fragment is attached.
     */
    private val inputMethodManager: InputMethodManager
        get() = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    protected val appController: AppController
        get() = requireContext().applicationContext as AppController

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

        // Repeated calls with true keep a single dialog, and a call with false when none is
        // showing does nothing.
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
        appComponent.injectBaseDialogFragment(this)
    }

    @Override
    override fun onDestroy() {
        super.onDestroy()

        // hide the loading dialog
        if (progressDialog != null) {
            progressDialog!!.dismiss()
            progressDialog = null
        }

        // CoroutineScope.cancel on this fragment cancels the coroutineContext taken from the
        // MainScope.
        cancel()
    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
