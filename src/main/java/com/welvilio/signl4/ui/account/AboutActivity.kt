/*
 * Shows the about screen. It displays the version name and code, a button that opens a social
 * media page in an external app when one can handle it, and a terms text with two tappable phrases
 * that open TermsActivity. onCreate injects through appComponent before inflating the layout.
 * registerReceivers is overridden as empty, so this screen listens for no broadcasts.
 */
package com.welvilio.signl4.ui.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.managers.auth.AlertManager
import com.welvilio.signl4.ui.controls.KeyValueView
import com.welvilio.signl4.utils.makeClickable
import javax.inject.Inject

class AboutActivity : BaseActivity() {
    @Inject
    internal lateinit var settingsManager: AlertManager
    /**
     * Each makeClickable call takes one phrase from the string resources and a click action that
     * opens TermsActivity on the matching page. The phrases are looked up inside the combined
     * about_terms_and_privacy text.
     */
    private fun createLinkedTerms(): SpannableString {
        val spannableString = SpannableString(getString(R.string.about_terms_and_privacy))
        return spannableString
                .makeClickable(getString(R.string.signup_terms_and_privacy_part_terms)) { startActivity(createTermsIntent(R.string.terms_url_terms_and_conditions)) }
                .makeClickable(getString(R.string.signup_terms_and_privacy_part_privacy)) { startActivity(createTermsIntent(R.string.terms_url_privacy_policy)) }
    }
    /**
     * The extra carries the string resource id itself, not the resolved URL text. TermsActivity
     * therefore learns which page resource to load.
     */
    private fun createTermsIntent(@StringRes pageType: Int): Intent {
        return Intent(this, TermsActivity::class.java).apply {
            putExtra("EXTRA_INT_WEBVIEW_PAGE", pageType)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectAboutActivity(this)
        setContentView(R.layout.activity_about)
        setSupportActionBar(findViewById(R.id.toolbar))
        setButtonVisible(true)
        val appVersion = "2.5.2"
        findViewById<KeyValueView>(R.id.about_version_name).value = appVersion
        findViewById<KeyValueView>(R.id.about_version_code).value = 192.toString()
        findViewById<Button>(R.id.about_twitter_button).setOnClickListener {
            val twitterIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example"))
            // With flags 0, queryIntentActivities lists every activity able to view the URI.
            // Starting the intent when the list is empty would throw ActivityNotFoundException, so
            // a toast is shown instead.
            val twitterActivities = packageManager.queryIntentActivities(twitterIntent, 0)
            if (twitterActivities.size > 0) {
                startActivity(twitterIntent)
            } else {
                Toast.makeText(it.context, R.string.about_twitter_failed, Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.about_terms).apply {
            text = createLinkedTerms()
            // Without LinkMovementMethod, the ClickableSpans from createLinkedTerms do not react
            // to taps. The highlight colour is the background drawn behind a link while it is
            // pressed.
            movementMethod = LinkMovementMethod.getInstance()
            setHighlightColor(ContextCompat.getColor(context, R.color.blue))
        }
    }
    override fun registerReceivers() {
    }
}
