package com.welvilio.signl4.ui.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Interceptor for the redirect uri for the custom tabs auth usage.
 */
class RedirectUriReceiverActivity : AppCompatActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Forwards the redirect uri and finishes at once, so this activity never stays on the back
        // stack.
        startActivity(
            AuthorizationManagementActivity.createRedirectIntent(
                this,
                intent.data
            )
        )
        finish()
    }
}
