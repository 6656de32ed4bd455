/*
 * Lets the user edit the current team's name and image and returns the final name to the caller.
 * The team comes from the lazy fallback until a team-loaded broadcast supplies a stored one, and
 * every read and edit goes through currentTeam(). Typing in the name field is mirrored into the
 * header title. A picked image stamps updatedAt and is saved through teamManager, while removal
 * deletes it and clears updatedAt. Leaving by back or the home arrow trims and saves the name,
 * then sets the result.
 */
package com.welvilio.signl4.ui.account.teams

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.welvilio.signl4.R
import com.welvilio.signl4.adapters.BaseActivity
import com.welvilio.signl4.database.Team
import com.welvilio.signl4.ui.account.ImageSelectionListener
import com.welvilio.signl4.ui.account.ImageSourceDialog
import com.welvilio.signl4.ui.controls.CircleView
import com.welvilio.signl4.utils.Analytics
import com.google.android.material.textfield.TextInputEditText
import java.util.Date

class TeamOptionsActivity : BaseActivity(), ImageSelectionListener {

    /**
     * Resolved on first access and kept until a team-loaded broadcast supplies a stored team; when
     * no team is stored, a new empty Team stands in and later edits and saves act on that instance.
     */
    private val currentTeamLazy: Team by lazy {
        teamManager.getChannel() ?: Team()
    }

    /**
     * Set only by the team-loaded receiver, and it takes precedence over the lazy team from then
     * on.
     */
    private var loadedTeam: Team? = null

    /**
     * Calls made before and after a load may return different Team instances, so edits made
     * earlier are not guaranteed to appear on the loaded one.
     */
    private fun currentTeam(): Team = loadedTeam ?: currentTeamLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come first because the lazy team and the image handlers use the
        // injected managers.
        appComponent.injectTeamOptionsActivity(this)
        setContentView(R.layout.activity_team_options)

        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        setButtonVisible(true)
        // The watcher is added before onStart, so the setText in updateHeader also reaches the
        // header through it.
        setupTeamNameWatcher()
        setupImageButton()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The home arrow goes through onBackPressed, so the name is saved the same way on both
        // exits.
        return if (id == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart()
        updateHeader()
    }

    private fun updateHeader() {
        val teamName = currentTeam().name
        // A null or empty name leaves the field and header untouched, so it never clears text the
        // user typed.
        if (teamName.isNullOrEmpty()) return
        findViewById<TextInputEditText>(R.id.account_team_name).setText(teamName)
        val collapsingToolbarLayout = findViewById<TextView>(R.id.header_title)
        collapsingToolbarLayout.text = teamName
    }

    override fun registerReceivers() {
        registerReceiver("FILTER_TEAM_LOADED_COMPLETE", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // If no stored team exists, the previous instance stays in use, but the header is
                // still refreshed.
                teamManager.getChannel()?.let { loadedTeam = it }
                updateHeader()
            }
        })

        registerReceiver("FILTER_TEAM_IMAGE_CHANGED", object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A missing extra counts as failure.
                val success = intent.getBooleanExtra("EXTRA_BOOL_IMAGE_SUCCESS", false)
                if (success) {
                    refreshTeamInfo()
                }
            }
        })
    }

    private fun setupImageButton() {
        val imageBtn = findViewById<CircleView>(R.id.account_team_image)
        imageBtn.setOnClickListener { showTeamImageSheet() }
    }

    private fun showTeamImageSheet() {
        // Removal is offered only while updatedAt is set; onImagePicked sets it and onImageRemoved
        // clears it.
        val dialog = ImageSourceDialog.create(
            canRemove = currentTeam().updatedAt != null
        )
        dialog.show(supportFragmentManager, "ChooseTeamImageSheet")
    }

    override fun onImagePicked(mediaStorageUri: Uri) {
        val bitmap = imageManager.getBitmapFromUri(
            mediaStorageUri,
            getContentResolver(),
            forCircleUse = false
        )
        // An unreadable URI yields no bitmap, and then nothing is saved or logged.
        if (bitmap != null) {
            val fc = currentTeam()
            // One Date is shared so the team and the saved image carry the same timestamp.
            val now = java.util.Date()
            fc.updatedAt = now
            fc.markUpdated()
            teamManager.saveMessage(fc.tuid, now, bitmap)

            val analyticsProps = Bundle().apply {
                putInt("image_bytes", bitmap.byteCount)
                putInt("image_width", bitmap.width)
                putInt("image_height", bitmap.height)
            }
            Analytics.logEventWithParams("team_image_upload", analyticsProps)
        }
    }

    override fun onImageCaptured(filePath: String) {}

    override fun onImageRemoved() {
        val fc = currentTeam()
        teamManager.deleteConversation(fc.tuid)
        fc.updatedAt = null
        fc.markUpdated()

        Analytics.logEventWithParams("team_image_removed")
    }

    private fun setupTeamNameWatcher() {
        findViewById<TextInputEditText>(R.id.account_team_name).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val collapsingToolbarLayout = findViewById<View>(R.id.header_title) as TextView?
                collapsingToolbarLayout?.text = s.toString()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onBackPressed() {
        val teamName: CharSequence? = findViewById<TextInputEditText>(R.id.account_team_name).text
        val team = currentTeam()
        // The trim strips leading and trailing characters up to the space code, so "  Ops\n"
        // becomes "Ops". A field of only spaces is not empty, so it is stored as "" rather than
        // null.
        team.name = if (teamName.isNullOrEmpty()) null else teamName.toString().trim { it <= ' ' }
        teamManager.saveTeam(team, true)

        val bundle = Intent()
        bundle.putExtra("EXTRA_STRING_TEAM_NAME_UPDATED", currentTeam().name)
        setResult(RESULT_OK, bundle)
        // setResult has to run before the activity finishes so the caller receives the name.
        super.onBackPressed()
    }
}
