/*
 * Lets the user pick the server endpoint the app talks to from a spinner of fixed, labelled
 * entries, and saves the choice through AuthManager. onCreate injects authManager before
 * onCreateDialog uses it. onCreateDialog preselects the entry matching what getCurrentToken
 * reports, and the save button passes the chosen ServerEndpoint to setEndpoint, then dismisses.
 * Endpoint pairs each label with its value, so the adapter shows the label and can find entries by
 * equality.
 */
package com.welvilio.signl4.ui.login

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseDialogFragment
import com.welvilio.signl4.managers.auth.AuthManager
import com.welvilio.signl4.network.endpoint.EndpointStorage.Endpoint as ServerEndpoint
import javax.inject.Inject

class EndpointSelectionDialog : BaseDialogFragment() {

    @Inject
    lateinit var authManager: AuthManager

    /**
     * getSelectedEndpoint indexes this array by position, so any insertion or reordering here must
     * be mirrored there.
     */
    private val endpoints = arrayOf(
        Endpoint("Production", ServerEndpoint.PRODUCTION),
        Endpoint("Release Candidate", ServerEndpoint.RC),
        Endpoint("Development", ServerEndpoint.DEVELOPMENT),
        Endpoint("Dev 1", ServerEndpoint.DEV_1),
        Endpoint("Dev 2", ServerEndpoint.DEV_2),
        Endpoint("Dev 3", ServerEndpoint.DEV_3),
        Endpoint("Dev 4", ServerEndpoint.DEV_4),
        Endpoint("Dev 5", ServerEndpoint.DEV_5),
        Endpoint("Dev 6", ServerEndpoint.DEV_6),
        Endpoint("Dev 7", ServerEndpoint.DEV_7),
        Endpoint("Local", ServerEndpoint.LOCAL)
    )

    /**
     * Maps the value from getCurrentToken onto its array entry, e.g. DEV_2 gives endpoints[4]. Any
     * value not listed falls back to endpoints[0], Production.
     */
    private fun getSelectedEndpoint() : Endpoint {
        return when (authManager.getCurrentToken()) {
            ServerEndpoint.PRODUCTION -> endpoints[0]
            ServerEndpoint.RC -> endpoints[1]
            ServerEndpoint.DEVELOPMENT -> endpoints[2]
            ServerEndpoint.DEV_1 -> endpoints[3]
            ServerEndpoint.DEV_2 -> endpoints[4]
            ServerEndpoint.DEV_3 -> endpoints[5]
            ServerEndpoint.DEV_4 -> endpoints[6]
            ServerEndpoint.DEV_5 -> endpoints[7]
            ServerEndpoint.DEV_6 -> endpoints[8]
            ServerEndpoint.DEV_7 -> endpoints[9]
            ServerEndpoint.LOCAL -> endpoints[10]
            else -> endpoints[0]
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder: AlertDialog.Builder = AlertDialog.Builder(requireContext(), R.style.DefaultDialog)

        // Get the layout inflater
        val inflater: LayoutInflater = requireActivity().layoutInflater
        val view: View = inflater.inflate(R.layout.dialog_endpoint_selection, null)

        val adapter =
            ArrayAdapter<Endpoint>(requireContext(), android.R.layout.simple_spinner_item, endpoints)
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line)

        // The entry returned is the very object held in the array, so getPosition finds it. For
        // DEV_2 the spinner starts at position 4.
        val selectedPosition = adapter.getPosition(getSelectedEndpoint())

        view.findViewById<Spinner>(R.id.endpoint_selection).setAdapter(adapter)
        view.findViewById<Spinner>(R.id.endpoint_selection).setSelection(selectedPosition)


        val button: Button = view.findViewById(R.id.endpoint_selection_save)
        button.setOnClickListener {
            // Switch to the selected endpoint
            val spinner = view.findViewById<Spinner>(R.id.endpoint_selection)
            // The adapter holds only Endpoint items, so the cast matches whatever the spinner
            // returns.
            val selectedEndpoint = spinner.selectedItem as Endpoint

            authManager.setEndpoint(selectedEndpoint.endpoint)
            dismiss()
        }

        return builder
            .setView(view)
            .create() as Dialog
    }

    /**
     * Injection happens here, before onCreateDialog reads authManager.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inject
        appComponent.injectEndpointSelectionDialog(this)
    }

    /**
     * equals compares both label and value. hashCode combines them as the name's hash times 31
     * plus the endpoint's hash, consistent with equals. toString supplies the text ArrayAdapter
     * displays.
     */
    private class Endpoint constructor(val name: String, val endpoint: ServerEndpoint) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            return when (other) {
                is Endpoint -> {
                    name == other.name &&
                            endpoint == other.endpoint
                }
                else -> false
            }
        }

        override fun hashCode(): Int {
            return name.hashCode() * 31 + endpoint.hashCode()
        }

        override fun toString(): String {
            return name
        }
    }
}
