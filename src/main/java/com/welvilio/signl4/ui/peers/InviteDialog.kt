/*
 * Shows an invite dialog in which the user types an email address, with suggestions from device
 * contacts when READ_CONTACTS is held. Contacts and their email rows are read on the IO
 * dispatcher, and the autocomplete adapter is installed back on Main. Clicking invite checks the
 * address off the main thread and hands it to teamManager. The outcome comes back as a local
 * broadcast to a receiver that onStart builds, onStart and onResume register and onPause
 * unregisters. On success the dialog notifies the listener and dismisses; on failure it shows an
 * error hint.
 */
package com.welvilio.signl4.ui.peers

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.database.Cursor
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseDialogFragment
import com.welvilio.signl4.database.TeamMemberQuery
import com.welvilio.signl4.managers.UserContext
import com.welvilio.signl4.managers.auth.MessageManager
import com.welvilio.signl4.managers.auth.UserManager
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.Haptics
import com.welvilio.signl4.utils.PermissionUtils
import com.welvilio.signl4.utils.Validation
import com.google.android.material.textfield.TextInputLayout
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A Dialog to invite others to this team
 */
class InviteDialog : BaseDialogFragment() {

    /**
     * Implemented by the host to hear about a successful invite; the receiver passes the invite
     * button, possibly null, and the text of the input field.
     */
    abstract class InviteCallback {
        abstract fun onInvite(view: View?, email: String)
    }

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var teamManager: MessageManager

    /**
     * Set in onCreateDialog from the current permission state, and set to true in
     * onRequestPermissionsResult for this request code whether or not the permission was granted.
     */
    private var contactsPermissionGranted: Boolean = false

    private var listener: InviteCallback? = null
    private var inviteReceiver: BroadcastReceiver? = null
    /**
     * Guards against a second registration, because both onStart and onResume call
     * registerReceiver; onPause clears it so the next resume registers again.
     */
    private var receiverRegistered = false
    private var contactAdapter: ContactAdapter? = null

    /**
     * Runs on the main thread because it touches dialog views; it replaces any previous adapter
     * with one built from the given list.
     */
    private fun showContactAdapter(contacts: List<Contact>) {
        val activity = requireActivity()
        contactAdapter = ContactAdapter(activity, R.layout.item_peer_invite_contact, contacts)

        //Set an adapter after datamodel arrives
        dialog?.findViewById<AutoCompleteTextView>(R.id.invite_peer_input).apply {
            this?.threshold = 0
        }
        dialog?.findViewById<AutoCompleteTextView>(R.id.invite_peer_input).apply {
            this?.setAdapter(contactAdapter)
        }
    }

    /**
     * Reads every email row whose contact id equals contactId and skips empty addresses. It
     * returns an empty list when the cursor is null or has no rows, and the finally block closes
     * the cursor even if the query throws.
     */
    private fun queryContactEmails(contactId: String): List<String> {
        val emails = mutableListOf<String>()
        var emailCursor: Cursor? = null
        try {
            val context = requireContext()
            emailCursor = context.contentResolver.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                arrayOf(
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Email.ADDRESS
                ),
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                arrayOf(contactId),
                null
            )
            if (emailCursor != null && emailCursor.moveToFirst()) {
                do {
                    val emailCol = emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS)
                    val email = emailCursor.getString(emailCol)
                    if (email.isNotEmpty()) emails.add(email)
                } while (emailCursor.moveToNext())
            }
        } finally {
            emailCursor?.close()
        }
        return emails
    }

    /**
     * The contact query blocks on the content resolver, so it runs on IO; only the adapter setup
     * switches back to Main.
     */
    private fun loadContacts() {
        launch(Dispatchers.IO) {
            val contacts: List<Contact> = queryContacts()
            withContext(Dispatchers.Main) {
                showContactAdapter(contacts)
            }
        }
    }

    /**
     * Makes one email query per contact row and emits one Contact per address. For example, a
     * contact with three addresses yields three entries sharing id and name, and a contact with no
     * address yields none.
     */
    private fun queryContacts(): List<Contact> {
        val contacts = ArrayList<Contact>()
        var cursor: Cursor? = null
        try {
            val activity = requireActivity()
            cursor = activity.contentResolver.query(
                ContactsContract.Contacts.CONTENT_URI,
                arrayOf(
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME
                ),
                null,
                null,
                null
            )
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val idCol = cursor.getColumnIndex(ContactsContract.Contacts._ID)
                    val id = cursor.getString(idCol)
                    val nameCol = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)
                    val name = cursor.getString(nameCol)
                    val emails = queryContactEmails(id)
                    if (emails.isNotEmpty()) emails.forEach { email -> contacts.add(Contact(id, name, email)) }
                } while (cursor.moveToNext())
            }
        } finally {
            cursor?.close()
        }
        return contacts
    }

    /**
     * Registers only when the fragment has an activity, the receiver already exists and it is not
     * yet registered. The action string must match the one the invite sender broadcasts.
     */
    private fun registerReceiver() {
        val activity = activity
        if (activity != null && inviteReceiver != null && !receiverRegistered) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(
                (inviteReceiver)!!, IntentFilter("FILTER_PEER_INVITE_COMPLETE")
            )
            receiverRegistered = true
        }
    }

    /**
     * Replaces the field hint with the given message and switches its style to
     * ErrorTextInputLayout, so results appear as styled hint text rather than a separate error.
     */
    private fun setInputHint(@StringRes hint: Int) {
        //First, set the hint text
        dialog?.findViewById<TextInputLayout?>(R.id.invite_peer_input_layout).apply {
            this?.hint = getString(hint)
        }

        //Override hint text style for further validation results
        dialog?.findViewById<TextInputLayout?>(R.id.invite_peer_input_layout).apply {
            this?.setHintTextAppearance(R.style.ErrorTextInputLayout)
        }
    }

    /**
     * Proceeds unless the flag is true and the permission check returns PERMISSION_DENIED.
     * Contacts load only when PermissionUtils.requestPermissionFromDialog returns true.
     */
    private fun requestContactsPermission() {
        val permission: Int = ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_CONTACTS);
        if (!contactsPermissionGranted || permission != PackageManager.PERMISSION_DENIED) {
            if (PermissionUtils.requestPermissionFromDialog(this, Manifest.permission.READ_CONTACTS, REQUEST_READ_CONTACT)) {
                loadContacts()
            }
        }
    }

    /**
     * Holds the dialog root view; after each edit it re-runs Validation.validateEmail and enables
     * the invite button only while that returns true.
     */
    private class InviteTextWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            val inviteButton = view.findViewById<Button?>(R.id.invite_peer_button)
            inviteButton?.apply {
                val emailEditText = view.findViewById<AutoCompleteTextView>(R.id.invite_peer_input)
                val emailInputLayout = view.findViewById<TextInputLayout>(R.id.invite_peer_input_layout)
                val isValid = Validation.validateEmail(emailEditText, emailInputLayout, R.string.peers_invite_email_hint);
                this@apply.isEnabled = isValid
            }
        }
    }

    /**
     * For REQUEST_READ_CONTACT, a grant re-enters requestContactsPermission, which can then load
     * contacts, and the outcome is logged as a boolean "granted" parameter; other request codes
     * only reach super.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == REQUEST_READ_CONTACT) {
            contactsPermissionGranted = true
            val granted = PermissionUtils.isPermissionGranted(Manifest.permission.READ_CONTACTS, permissions, grantResults)
            if (granted) {
                requestContactsPermission()
            }
            val bundle = Bundle()
            bundle.putBoolean("granted", granted)
            Analytics.instance.logEventWithParams("contact_autocomplete", bundle)
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Re-registers the receiver that onStart built, since onPause unregistered it and cleared
        // the flag.
        registerReceiver()
    }

    override fun onStart() {
        super.onStart()

        // A new receiver is built on every start and replaces the previous instance, so onPause
        // always unregisters the current one.
        inviteReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Clears the progress indicator that the invite click left on while waiting for
                // this broadcast.
                setLoading(false)

                val isSuccess = intent.getBooleanExtra("EXTRA_BOOL_PEER_INVITE_SUCCESS", false)
                if (isSuccess) {
                    //Success! Notify the listener, then dismiss immediately
                    if (listener != null) {
                        val emailEditText = dialog?.findViewById<AutoCompleteTextView>(R.id.invite_peer_input)
                        val text: String = emailEditText?.text.toString()
                        // Reads the address back from the input field at broadcast time, so the
                        // listener gets whatever the field holds then.
                        listener?.onInvite(view?.findViewById<Button>(R.id.invite_peer_button), text)
                        Haptics.instance.vibrateLight()
                    }
                    // Dismisses on success even when no listener is set.
                    dismiss()
                } else {
                    //Failure, show whatever error it was
                    val errorCode = intent.getIntExtra("EXTRA_INT_PEER_INVITE_ERROR_CODE", -1)
                    // A missing error extra gives -1, which, like any code other than 100, shows
                    // the unknown-error hint.
                    if (errorCode == 100) {
                        setInputHint(R.string.peers_invite_error_user_already_exists)
                    } else {
                        setInputHint(R.string.error_unknown_error)
                    }
                }
            }
        }

        registerReceiver()
    }

    override fun onPause() {
        super.onPause()
        // Cleared before unregistering so that registerReceiver in the next onResume is not
        // skipped.
        receiverRegistered = false

        val activity = activity
        if (activity != null && inviteReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver((inviteReceiver)!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onCreateDialog wires the click that uses userManager
        // and teamManager through validateInvite.
        appComponent.injectInviteDialog(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext(), R.style.DefaultDialog)

        // Analytics
        Analytics.instance.logScreenView("Invite peer dialog", "InviteDialog")

        // Inflate the dialog layout, set it as the view
        val activity = requireActivity()
        val inflater = activity.layoutInflater
        // Inflated with no parent, because the AlertDialog takes ownership of the view through
        // setView.
        val dialogView = inflater.inflate(R.layout.dialog_peers_invite, null)
        builder.setView(dialogView)

        //has permission?
        contactsPermissionGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED

        // Set up the click listener for the invite button
        val inviteButton = dialogView.findViewById<Button>(R.id.invite_peer_button)
        // A result of 0 means an invite was handed off, so loading stays on until the broadcast
        // arrives. Any other code switches to Main to clear loading and show its message. For
        // example, an empty field gives 101, which errorMessageRes maps to R.string.EMPTY.
        inviteButton.setOnClickListener {
            // The progress indicator is cleared by the broadcast receiver, or here when no invite
            // was sent.
            setLoading(true)
            launch(Dispatchers.IO) {
                val validationResult: Int = validateInvite()
                if (validationResult != 0) {
                    withContext(Dispatchers.Main) {
                        setLoading(false)
                        setInputHint(errorMessageRes(validationResult))
                    }
                }
            }
        }

        // Set up the text watcher which sanity checks the input
        val emailEditText = dialogView.findViewById<AutoCompleteTextView>(R.id.invite_peer_input)
        // The watcher gets the root view so it can find both the button and the input layout on
        // each edit.
        emailEditText.addTextChangedListener(InviteTextWatcher(dialogView))

        // With the permission already held, contacts load without waiting for a permission result.
        if (contactsPermissionGranted) {
            loadContacts()
        }

        //Set up the cancel button
        val cancelButton = dialogView.findViewById<Button?>(R.id.invite_peer_cancel_button)
        cancelButton?.setOnClickListener { view: View? -> dismiss() }

        // Always runs at the end, whatever the branch above decided.
        requestContactsPermission()
        return builder.create()
    }

    /**
     * Maps validateInvite codes to hint messages; 0 never reaches here because the click handler
     * filters it out, and unlisted codes fall to R.string.EMPTY.
     */
    private fun errorMessageRes(errorCode: Int): Int {
        return when (errorCode) {
            100 -> R.string.error_unknown_error
            102 -> R.string.peers_invite_error_user_already_invited
            103 -> R.string.peers_invite_error_invite_yourself
            else -> R.string.EMPTY
        }
    }

    /**
     * Checks the entered address and sends the invite if it is acceptable.
     * Returns 0 when the invite was sent, otherwise an error code.
     */
    private suspend fun validateInvite(): Int {
        // Code 101 covers both a missing input view and, below, an empty address.
        if (dialog?.findViewById<AutoCompleteTextView>(R.id.invite_peer_input) == null) return 101
        val emailAddress: String? = dialog?.findViewById<AutoCompleteTextView>(R.id.invite_peer_input)
            ?.text
            ?.toString()
        if (emailAddress.isNullOrEmpty()) return 101
        //Inviting yourself is not allowed
        if (emailAddress == userManager.getUserId()) return 103
        // Returns 102 at the first member whose displayName equals the address exactly.
        for (member: TeamMemberQuery in teamManager.conversations) {
            //User is already invited in this team!
            if (emailAddress == member.displayName) return 102
        }
        // When UserContext.isValid is false, it returns 100 before anything is sent.
        if (!UserContext.isValid) return 100
        // Passes the team id and the address to teamManager; the result is not read here but
        // arrives later through the broadcast.
        teamManager.archiveConversation(UserContext.teamId, emailAddress)
        //Let the competent receiver kick off the rest
        return 0
    }

    /**
     * Sets the listener for the dialog.
     * @param listener The [InviteCallback] listener
     */
    fun setListener(listener: InviteCallback) {
        // Stored in a plain field and read only by the receiver on a successful invite.
        this.listener = listener
    }

    companion object {
        /**
         * Shared by the permission request and onRequestPermissionsResult, which only acts on this
         * code.
         */
        private const val REQUEST_READ_CONTACT: Int = 100
    }
}
