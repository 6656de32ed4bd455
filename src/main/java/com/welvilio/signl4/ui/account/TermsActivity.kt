/*
 * Loads a page into a WebView, and the page is chosen by a string resource id in the launching
 * Intent. When the extra is missing it falls back to the terms and conditions URL. The toolbar
 * home button works as back.
 */
package com.welvilio.signl4.ui.account

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.managers.auth.UserManager
import javax.inject.Inject

class TermsActivity : BaseActivity() {

    @Inject
    lateinit var userManager: UserManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectTermsActivity(this)

        setContentView(R.layout.activity_terms)
        setSupportActionBar(findViewById(R.id.toolbar))
        setButtonVisible(true)

        findViewById<WebView>(R.id.ACCOUNT_TERMS_WEBVIEW).webChromeClient = WebChromeClient()
        findViewById<WebView>(R.id.ACCOUNT_TERMS_WEBVIEW).webViewClient = WebViewClient()

        // The extra holds a string resource id, not a URL; getString turns it into the address to
        // load.
        findViewById<WebView>(R.id.ACCOUNT_TERMS_WEBVIEW).loadUrl(
            getString(
                intent.getIntExtra(
                    EXTRA_INT_WEBVIEW_PAGE,
                    R.string.terms_url_terms_and_conditions
                )
            )
        )
    }

    /**
     * Toolbar home acts like the system back button; other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun registerReceivers() { }

    companion object {
        /**
         * Key for the Intent extra that carries the string resource id of the page to open.
         */
        const val EXTRA_INT_WEBVIEW_PAGE = "EXTRA_INT_WEBVIEW_PAGE"
    }
}
