/*
 * Shows the settings layout under a toolbar with the navigation button visible, and injects only
 * the base activity dependencies; it registers no broadcast receivers.
 */
package com.welvilio.signl4.ui.account

import android.os.Bundle
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity

class SettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appComponent.injectBaseActivity(this)

        setContentView(R.layout.activity_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        setButtonVisible(true)
    }

    override fun registerReceivers() { }
}
