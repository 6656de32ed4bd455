/*
 * Builds the app settings screen from five switches, each bound to a stored preference or helper,
 * and handles the location permission flow. onCreateView inflates the layout, and
 * onActivityCreated then calls each setup method, which reads the current value onto its switch
 * before it attaches a listener. Four listeners are stateless singleton objects that get the
 * Context from the button they receive. The location listener is an inner object because it must
 * call back into this fragment to request a permission, and the answer returns through
 * onRequestPermissionsResult under request code 100.
 */
package com.welvilio.signl4.ui.account

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseFragment
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.Haptics
import com.welvilio.signl4.utils.HelpCardsPrefs
import com.welvilio.signl4.utils.LocationAlertPrefs
import com.welvilio.signl4.utils.PermissionUtils
import com.welvilio.signl4.utils.RestrictionsHelper
import com.welvilio.signl4.utils.sound.SoundPreferences

class AppSettingsFragment : BaseFragment() {

    /**
     * Stores the analytics enabled flag from the switch state, using the switch's own Context, so
     * one object can serve any instance of the fragment.
     */
    private object PushToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            Analytics.setEnabled(buttonView!!.context, isChecked)
        }
    }

    private object HapticToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) =
            Haptics.setHapticEnabled(isChecked)
    }

    /**
     * Turning the switch on resets the help cards through HelpCardsPrefs; turning it off records
     * them as read with the fixed value 127.
     */
    private object NotificationToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                HelpCardsPrefs.resetHelpCards(buttonView!!.context)
            } else {
                HelpCardsPrefs.addHelpCardsRead(buttonView!!.context, 127)
            }
        }
    }

    private object SoundToggleListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            SoundPreferences.setActionSoundsEnabled(buttonView!!.context, isChecked)
        }
    }

    private fun setupPushSwitch() {
        val disabledByPolicy = RestrictionsHelper.isAnalyticsDisabled(requireContext())
        val pushSwitch = view!!.findViewById<SwitchCompat>(R.id.ABOUT_ACTION_PUSH)
        // The switch can be changed only when no policy disables analytics and
        // Analytics.isCertTrusted() returns false; the checked state ignores the certificate
        // check, so a locked switch can still show as on.
        pushSwitch.isEnabled = !disabledByPolicy && !Analytics.isCertTrusted()
        // Set before the listener is attached, so loading the stored value does not write it back
        // through Analytics.setEnabled.
        pushSwitch.isChecked = !disabledByPolicy && Analytics.isEnabled()
        pushSwitch.setOnCheckedChangeListener(PushToggleListener)
    }

    private fun setupHapticSwitch() {
        val hapticSwitch = view!!.findViewById<SwitchCompat>(R.id.ABOUT_ACTION_HAPTIC)
        hapticSwitch.isChecked = Haptics.isHapticEnabled()
        view!!.findViewById<SwitchCompat>(R.id.ABOUT_ACTION_HAPTIC).setOnCheckedChangeListener(HapticToggleListener)
    }

    private fun setupNotificationSwitch() {
        val toggleButton = view!!.findViewById<SwitchCompat>(R.id.ABOUT_ACTION_HELP_CARDS)
        toggleButton.isChecked = HelpCardsPrefs.noHelpCardsRead(requireContext())
        toggleButton.setOnCheckedChangeListener(NotificationToggleListener)
    }

    private fun setupLocationSwitch() {
        val disabledByPolicy = RestrictionsHelper.isLocationDisabled(requireContext())
        val locationSwitch = view!!.findViewById<SwitchCompat>(R.id.ABOUT_SEND_LOCATION)
        locationSwitch.isEnabled = !disabledByPolicy
        // Uses the isEnabled value just set, so when a policy disables location the switch shows
        // off whatever the stored preference holds.
        locationSwitch.isChecked = locationSwitch.isEnabled
                && LocationAlertPrefs.isAlertLocationEnabled()

        locationSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // The preference is saved before the permission check, so checking the switch
                // stores true even while the permission request is still pending.
                LocationAlertPrefs.setAlertLocationEnabled(isChecked)

                val permission = Manifest.permission.ACCESS_FINE_LOCATION
                val isLocationPermissionGranted = ContextCompat.checkSelfPermission(
                    buttonView!!.context,
                    permission
                ) == PackageManager.PERMISSION_GRANTED

                // A request is made only when turning the switch on without ACCESS_FINE_LOCATION;
                // turning it off never asks for or revokes anything.
                if (isChecked && !isLocationPermissionGranted) {
                    PermissionUtils.requestPermissionFromFragment(
                        this@AppSettingsFragment,
                        permission,
                        100
                    )
                }
            }
        })
    }

    private fun setupSoundSwitch() {
        val toggleButton = view!!.findViewById<SwitchCompat>(R.id.ABOUT_ACTION_SOUNDS)
        toggleButton.isChecked = SoundPreferences.isActionSoundsEnabled(requireContext())
        view!!.findViewById<SwitchCompat>(R.id.ABOUT_ACTION_SOUNDS)
            .setOnCheckedChangeListener(SoundToggleListener)
    }

    /**
     * Handles the location request made by the switch listener, matched by the shared code 100.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            100 -> {
                val permission = Manifest.permission.ACCESS_FINE_LOCATION
                val permissionGranted =
                    PermissionUtils.isPermissionGranted(permission, permissions, grantResults)
                // Setting isChecked here fires the location listener when the state changes: on
                // denial the switch goes from on to off, so the listener stores false and, being
                // unchecked, does not ask again. On grant the switch is already on and nothing
                // fires.
                view!!.findViewById<SwitchCompat>(R.id.ABOUT_SEND_LOCATION).isChecked =
                    permissionGranted
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Runs after onCreateView, so every view!! lookup in the setup methods finds the inflated
     * layout.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupNotificationSwitch()
        setupPushSwitch()
        setupLocationSwitch()
        setupSoundSwitch()
        setupHapticSwitch()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_app_settings, container, false)
    }

    override fun registerReceivers() { }

    companion object {
    }
}
