/*
 * Drives the account screens end to end under Robolectric against the TestBackend stub server. A
 * test logs in a seeded user, taps a row of the account list and acts on the screen that the tap
 * starts. Helpers find and tap list rows, type into fields, open the image sheet and answer the
 * gallery chooser with a PNG written to the cache. waitUntil polls for asynchronous results,
 * either on views or on the users, teams, messages and requests that the stub stores. Tests that
 * change shared seed data, such as a password or a team name, put it back before they end. The
 * last tests check the rules these flows rest on, and HostMediaStore stands in for the media store
 * that the ringtone import writes to.
 */
package com.welvilio.signl4.jobs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.welvilio.signl4.R
import com.welvilio.signl4.TestBackend
import com.welvilio.signl4.TestBackend.app
import com.welvilio.signl4.TestBackend.nextStarted
import com.welvilio.signl4.TestBackend.server
import com.welvilio.signl4.TestBackend.waitUntil
import com.welvilio.signl4.ui.account.AccountActivity
import com.welvilio.signl4.ui.account.PasswordActivity
import com.welvilio.signl4.ui.account.profiles.ProfileActivity
import com.welvilio.signl4.ui.account.signaling.SignalingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import android.widget.CompoundButton
import com.welvilio.signl4.ui.account.SettingsActivity
import com.welvilio.signl4.usecases.teams.LoadTeamAlertSettingsUseCase
import com.welvilio.signl4.utils.Analytics
import com.welvilio.signl4.utils.Haptics
import com.welvilio.signl4.utils.HelpCardsPrefs
import com.welvilio.signl4.utils.LocationAlertPrefs
import com.welvilio.signl4.utils.sound.NotificationSoundManager
import com.welvilio.signl4.utils.sound.SoundPreferences
import com.welvilio.signl4.data.local.TeamOptOutPrefs
import com.welvilio.signl4.data.repositories.TeamsRepositoryImpl
import com.welvilio.signl4.repository.SyncFetcher
import com.welvilio.signl4.repository.SyncStatus
import com.welvilio.signl4.usecases.teams.CanUserOptOutUseCase
import com.welvilio.signl4.utils.Clock
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /** Opens AccountActivity and taps the row titled [title]; returns the screen it starts, started as the app starts it. */
    private fun <T : Activity> open(title: Int, mail: String = "ben@example.com", pwd: String = "ben-secret"): T {
        // Logs in before the activity is built, so the account screen loads for this user.
        TestBackend.loginAs(mail, pwd)
        // setup() runs create, start and resume, so the list is filling by the time the wait
        // starts.
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val list = account.findViewById<RecyclerView>(R.id.account_recycler_view)
        // More than five rows is taken as the list having loaded.
        waitUntil { list.adapter!!.itemCount > 5 }
        // For each position, scrolls to it and lays the list out at 1000x4000 so that its view
        // holder exists, then compares the row title with the wanted string. first throws if no
        // row matches.
        val pos = (0 until list.adapter!!.itemCount).first { p ->
            list.scrollToPosition(p); list.measure(0, 0); list.layout(0, 0, 1000, 4000)
            // Profile rows carry their title in a different view, so the second id is tried when
            // the first is absent.
            val row = list.findViewHolderForAdapterPosition(p)!!.itemView
            (row.findViewById<TextView>(R.id.setting_item_title) ?: row.findViewById(R.id.setting_item_profile_title)).text == account.getString(title)
        }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        // The intent the tap started is built into its own activity. nextStarted gives null when
        // nothing was started, and the !! then fails the test.
        return start(nextStarted(account)!!)
    }

    /**
     * Builds the activity class named by the intent's component and hands it the intent, so extras
     * arrive as they do in the app. The cast is unchecked, so a wrong T fails only where the
     * result is used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Lays the list out at a fixed size and returns the children attached after that layout, not
     * every adapter position.
     */
    private fun rows(list: RecyclerView): List<android.view.View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Fills the current, new and confirmation fields, with the new password typed twice, taps save
     * and waits until the screen is finishing.
     */
    private fun change(screen: Activity, current: String, new: String) {
        text(screen, R.id.ACCOUNT_CURRENT_PASSWORD, current)
        text(screen, R.id.ACCOUNT_NEW_PASSWORD, new)
        text(screen, R.id.ACCOUNT_CONFIRM_PASSWORD, new)
        screen.findViewById<Button>(R.id.ACCOUNT_SAVE_PASSWORD).performClick()
        waitUntil { screen.isFinishing }
    }

    /**
     * setText fires the field's text watchers, which is how the rating and enabling checks in
     * these tests take effect.
     */
    private fun text(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** The image sheet [screen] shows once its image is tapped. */
    private fun sheet(screen: AppCompatActivity, image: Int): android.view.View {
        // Taps the image, then polls for the fragment tagged ChooseTeamImageSheet, because its
        // view exists only once the fragment transaction has run.
        screen.findViewById<android.view.View>(image).performClick()
        var v: android.view.View? = null
        waitUntil { v = screen.supportFragmentManager.findFragmentByTag("ChooseTeamImageSheet")?.view; v != null }
        return v!!
    }

    /** Picks from the gallery in the sheet: the gallery app (the host) hands back a picture it made. */
    private fun pickPicture(screen: AppCompatActivity, image: Int) {
        // The storage read permission is granted before the gallery button is tapped.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        sheet(screen, image).findViewById<Button>(R.id.dialog_team_header_gallery).performClick()
        val pick = nextStarted(screen)!!
        // The gallery button must start a chooser.
        assertEquals(Intent.ACTION_CHOOSER, pick.action)
        val file = File(app.cacheDir, "picked.png")
        // A real 40x40 PNG is written, so the screen receives a decodable image file.
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Delivers the file URI as the chooser's OK result, as a gallery app would.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun profileNameIsSavedOnBackAndPickedPhotoUploaded() {
        val profile = open<AppCompatActivity>(R.string.account_item_profile)
        // The random suffix makes the name differ from one stored by an earlier run, so the wait
        // below cannot pass on old data.
        text(profile, R.id.profile_firstname, "Ben B. " + System.nanoTime() % 1000)
        val name = profile.findViewById<EditText>(R.id.profile_firstname).text.toString()
        // The image's last-modified value before the upload. The wait below watches for it to
        // change.
        val before = server.user("u-ben")!!.get("imglastmod")?.toString()
        pickPicture(profile, R.id.profile_add_image) // the profile's sheet offers no removal (canRemove false)
        waitUntil { server.user("u-ben")!!.get("imglastmod")?.toString() != before }
        // Back triggers the save, and the wait polls the stub user until fname matches the typed
        // name.
        profile.onBackPressed()
        waitUntil { server.user("u-ben")!!.get("fname").asString == name }
        // The profile screen reports RESULT_OK to the account screen.
        assertEquals(Activity.RESULT_OK, shadowOf(profile).resultCode)
    }

    @Test
    fun passwordChangeNeedsStrengthAndTheRightCurrentPassword() {
        val screen = open<AppCompatActivity>(R.string.account_item_password)
        val save = screen.findViewById<Button>(R.id.ACCOUNT_SAVE_PASSWORD)
        // A wrong current password and a three-letter new one. The confirmation field stays
        // disabled while the new password rates as weak.
        text(screen, R.id.ACCOUNT_CURRENT_PASSWORD, "wrong-secret")
        text(screen, R.id.ACCOUNT_NEW_PASSWORD, "abc")
        assertFalse(screen.findViewById<EditText>(R.id.ACCOUNT_CONFIRM_PASSWORD).isEnabled) // weak
        text(screen, R.id.ACCOUNT_NEW_PASSWORD, "Better-Secret1")
        // The confirmation differs by one character, so save stays disabled.
        text(screen, R.id.ACCOUNT_CONFIRM_PASSWORD, "Better-Secret2")
        assertFalse(save.isEnabled)
        text(screen, R.id.ACCOUNT_CONFIRM_PASSWORD, "Better-Secret1")
        // Save is now enabled, but the stub refuses the current password, and the screen reports
        // this in the field's hint.
        save.performClick()
        val current = screen.findViewById<TextInputLayout>(R.id.ACCOUNT_CURRENT_PASSWORD_LAYOUT)
        waitUntil { current.hint == screen.getString(R.string.account_password_wrong) }
        // The right current password then goes through and the screen finishes.
        change(screen, "ben-secret", "Better-Secret1")
        // back to ben's seed password, accepted only if the stub took the new one
        change(Robolectric.buildActivity(PasswordActivity::class.java).setup().get(), "Better-Secret1", "ben-secret")
    }

    @Test
    fun signalingProfilesAreFetchedChangedAndSaved() {
        val screen = open<AppCompatActivity>(R.string.account_item_signaling)
        val list = screen.findViewById<RecyclerView>(R.id.signaling_channel_list)
        // Waits for at least three channel rows; position 1 is the one dragged.
        waitUntil { list.adapter!!.itemCount >= 3 }
        // If that holder is not laid out yet, rows() lays the list out and the lookup is tried
        // again.
        val holder = list.findViewHolderForAdapterPosition(1) ?: run { rows(list); list.findViewHolderForAdapterPosition(1)!! }
        // 6 plus a value from 0 to 4, so repeated runs usually store a different delay.
        val delay = 6 + (System.nanoTime() % 5).toInt() // a user drag to n hours of delay
        (holder as android.widget.SeekBar.OnSeekBarChangeListener).onProgressChanged(holder.itemView.findViewById(R.id.item_channel_slider), delay, true)
        screen.onBackPressed()
        val users = app.managerComponent.getUserManager() // fetched again until the stub has the PUT
        // Each round saves, sleeps half a second and reads the tags again. The stored delay is
        // expected to be (delay - 6) * 60, so a slider value of 8 gives 120.
        waitUntil(20) { users.save(); Thread.sleep(500); users.getTags().any { it.delay == (delay - 6) * 60 } }
    }

    @Test
    fun appSettingsSwitchesKeepTheirValues() {
        // Each of the four switches is tapped once, so each stored setting must end up the
        // opposite of what the switch showed before.
        val s = open<AppCompatActivity>(R.string.account_item_settings)
        val ids = listOf(R.id.ABOUT_ACTION_PUSH, R.id.ABOUT_ACTION_HAPTIC, R.id.ABOUT_ACTION_HELP_CARDS, R.id.ABOUT_ACTION_SOUNDS)
        val before = ids.map { s.findViewById<CompoundButton>(it).isChecked }
        ids.forEach { s.findViewById<CompoundButton>(it).performClick() }
        // The stored values are read back in the same order as ids. The help-cards switch is
        // compared with noHelpCardsRead.
        assertEquals(listOf(Analytics.isEnabled(), Haptics.isHapticEnabled(), HelpCardsPrefs.noHelpCardsRead(s),
            SoundPreferences.isActionSoundsEnabled(s)), before.map { !it })
        // A new instance reads the stored values, which shows they persist beyond the first
        // screen's views.
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(before.map { !it }, ids.map { again.findViewById<CompoundButton>(it).isChecked })
        // location alerts: switching on asks for the location permission; a refusal turns it off again
        val loc = again.findViewById<CompoundButton>(R.id.ABOUT_SEND_LOCATION)
        // Starts from off, so the next tap always switches on and asks for the permission.
        if (loc.isChecked) loc.performClick()
        loc.performClick()
        // The preference is already on right after the tap, before the permission is answered.
        assertTrue(LocationAlertPrefs.isAlertLocationEnabled())
        val asked = shadowOf(again).lastRequestedPermission
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0])
        // -1 is PackageManager.PERMISSION_DENIED, the refusal that should switch the option off.
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        assertFalse(loc.isChecked)
    }

    @Test
    fun apisListTheEventSourcesAndSendSamples() {
        val apis = open<AppCompatActivity>(R.string.account_item_apis)
        val list = apis.findViewById<RecyclerView>(R.id.api_recycler_view)
        // Waits until a row whose address contains the seeded webhook path has been bound.
        waitUntil { rows(list).any { it.findViewById<TextView>(R.id.item_api_address)?.text?.contains("webhook/wh-ops-7f3a9c") == true } }
        // The message count before the tap, so the wait below sees the one message the button
        // sends.
        val sent = server.messages().size
        // Taps the first row that carries a send button.
        rows(list).first { it.findViewById<Button>(R.id.item_api_button) != null }.findViewById<Button>(R.id.item_api_button).performClick()
        waitUntil { server.messages().size > sent }
        // The sent message starts with the logged-in mail, followed by the event-sources text.
        assertTrue(server.messages().last().startsWith("ben@example.com: event sources"))
        waitUntil { ShadowToast.getTextOfLatestToast() == apis.getString(R.string.account_apis_api_examples_sent) }
        // Tapping the mail-address row starts a chooser. The send intent it wraps in EXTRA_INTENT
        // must be addressed to that single address.
        rows(list).first { it.findViewById<TextView>(R.id.item_api_address)?.text == "ops-2b71@mail.example" }.performClick()
        val mail = nextStarted(apis)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, mail.action)
        assertEquals(listOf("ops-2b71@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
    }

    @Test
    fun aboutShowsVersionAndItsLinksOpenTermsAndTwitter() {
        val about = open<AppCompatActivity>(R.string.account_item_about)
        // The version row must show this literal version name.
        assertEquals("2.5.2", about.findViewById<com.welvilio.signl4.ui.controls.KeyValueView>(R.id.about_version_name).value)
        val terms = about.findViewById<TextView>(R.id.about_terms)
        // Collects every clickable span in the terms text.
        val links = (terms.text as android.text.Spanned).getSpans(0, terms.text.length, android.text.style.ClickableSpan::class.java)
        // Index 1 is the second span, which is expected to open the privacy policy page.
        links[1].onClick(terms)
        // The started intent is built into its screen, so the web view's last loaded URL can be
        // checked.
        val page = start<AppCompatActivity>(nextStarted(about)!!)
        assertEquals(about.getString(R.string.terms_url_privacy_policy), shadowOf(page.findViewById<android.webkit.WebView>(R.id.ACCOUNT_TERMS_WEBVIEW)).lastLoadedUrl)
        about.findViewById<Button>(R.id.about_twitter_button).performClick()
        // With no activity resolving the view intent, the button shows a failure toast instead of
        // starting anything.
        assertEquals(about.getString(R.string.about_twitter_failed), ShadowToast.getTextOfLatestToast())
        val twitter = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example"))
        // Registering a resolver for exactly this intent lets the second tap start it.
        shadowOf(app.packageManager).addResolveInfoForIntent(twitter, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        about.findViewById<Button>(R.id.about_twitter_button).performClick()
        // The URI the second tap starts must be the registered one.
        assertEquals(twitter.data, nextStarted(about)!!.data)
    }

    @Test
    fun teamOptOutSettingDecidesWhatTheCategoriesScreenOffers() {
        // Logs in, then loads team-1's settings synchronously before the categories screen opens,
        // so that the screen finds them already stored.
        TestBackend.loginAs("ben@example.com", "ben-secret")
        // team-1 lets members opt out (optOut 2), as the dashboard loads it when the team arrives
        app.managerComponent.provideLoadTeamAlertSettingsUseCase().executeSync(LoadTeamAlertSettingsUseCase.Params("team-1"))
        val cats = open<AppCompatActivity>(R.string.account_item_categories)
        // A team that allows opting out gets the notify action in the options menu.
        assertNotNull(shadowOf(cats).optionsMenu.findItem(R.id.menu_category_action_notify))
    }

    @Test
    fun teamThatForbidsOptOutLeavesTheCategoriesScreenWithoutChoices() {
        TestBackend.loginAs("erik@example.com", "erik-secret")
        // team-2 forbids opting out (optOut 1)
        app.managerComponent.provideLoadTeamAlertSettingsUseCase().executeSync(LoadTeamAlertSettingsUseCase.Params("team-2"))
        // The same user must be passed on, because open() logs in again.
        val cats = open<AppCompatActivity>(R.string.account_item_categories, "erik@example.com", "erik-secret")
        // Without opt-out, the action is absent and a row explains why.
        assertNull(shadowOf(cats).optionsMenu.findItem(R.id.menu_category_action_notify))
        val list = cats.findViewById<RecyclerView>(R.id.categories_recycler_view)
        waitUntil { rows(list).any { it.findViewById<TextView>(R.id.category_item_optout_info_text)?.text == cats.getString(R.string.categories_optout_info) } }
    }

    @Test
    fun teamNameAndImageFollowAtTheBackend() {
        TestBackend.loginAs("anna@example.com", "anna-secret")
        val teams = app.managerComponent.getNetworkManager()
        // The wait below polls until a channel is known, and only then opens the team screen.
        teams.setEnabled(true, "u-anna") // the team arrives as the dashboard loads it
        waitUntil { teams.getChannel() != null }
        val team = open<AppCompatActivity>(R.string.account_item_team_options, "anna@example.com", "anna-secret")
        val name = team.findViewById<EditText>(R.id.account_team_name)
        // The name as the stub holds it. It is checked against the field now and written back at
        // the end.
        val old = server.team("team-1")!!.get("name").asString // team-1 is shared: its name is put back below
        assertEquals(old, name.text.toString())
        // The random suffix keeps the wait from matching a name left by an earlier run.
        name.setText("Ops " + System.nanoTime() % 1000)
        val renamed = name.text.toString()
        // Back saves the renamed team, and the result intent must carry the new name for the
        // caller.
        team.onBackPressed()
        waitUntil { server.team("team-1")!!.get("name").asString == renamed }
        assertEquals(renamed, shadowOf(team).resultIntent.getStringExtra("EXTRA_STRING_TEAM_NAME_UPDATED"))
        // A fresh instance of the same screen class is used for the image steps.
        val again = Robolectric.buildActivity(team.javaClass).setup().get()
        // the team image: a picked picture is uploaded, then removed (team-1's seed image is gone after this)
        fun image() = server.team("team-1")!!.getAsJsonObject("settings").get("imglastmod")?.asString
        // The seeded image's time must be present; the upload wait compares against it.
        val seeded = image()!!
        pickPicture(again, R.id.account_team_image)
        waitUntil { image() != seeded }
        // The team sheet offers removal. After it, imglastmod is gone from the team's settings.
        sheet(again, R.id.account_team_image).findViewById<Button>(R.id.dialog_team_header_remove).performClick()
        waitUntil { image() == null }
        // Restores the original name and waits until the stub has it again.
        again.findViewById<EditText>(R.id.account_team_name).setText(old)
        again.onBackPressed()
        waitUntil { server.team("team-1")!!.get("name").asString == old }
    }

    @Test
    fun pushSoundIsPickedImportedAndReset() {
        ShadowBuild.setManufacturer("HUAWEI") // the sound list of the app itself shows on Huawei only
        NotificationSoundManager.createCategoryChannel(app, "cat-it", "IT") // a category's own sound, as its screen sets it
        val signaling = open<AppCompatActivity>(R.string.account_item_signaling)
        // On this manufacturer the sound row starts the app's own sound list, and that intent is
        // built into its screen.
        signaling.findViewById<TextView>(R.id.signaling_push_sound_selection).performClick()
        val pick = nextStarted(signaling)!!
        val sounds = start<AppCompatActivity>(pick)
        val list = sounds.findViewById<RecyclerView>(R.id.account_sounds_list)
        // More than three rows before picking, so position 2 exists.
        waitUntil { list.adapter!!.itemCount > 3 }
        // The third row is tapped, and its URI is read from the result intent that the list screen
        // set.
        rows(list)[2].performClick()
        val chosen = shadowOf(sounds).resultIntent.getParcelableExtra<Uri>("EXTRA_URI_RETURN_URI")!!
        // Hands the list screen's result back to the signaling screen. The two checks then expect
        // the URI stored as the alert sound and on the alert channel.
        shadowOf(signaling).receiveResult(pick, Activity.RESULT_OK, shadowOf(sounds).resultIntent)
        assertEquals(chosen, NotificationSoundManager.getAlertRingtoneUri(signaling))
        val channels = app.getSystemService(android.app.NotificationManager::class.java)
        assertEquals(chosen, channels.getNotificationChannel(NotificationSoundManager.getAlertChannelId(app)).sound)
        // elsewhere: the bundled ringtones are imported into the host's media store, then the channel settings open
        ShadowBuild.setManufacturer("Google")
        // Registers HostMediaStore under the "media" authority, so inserts made through the
        // platform's media store reach it.
        val media = Robolectric.buildContentProvider(HostMediaStore::class.java).create("media").get()
        // The ringtone import runs with write access to external storage granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        repeat(2) { // the second time finds them all there
            signaling.findViewById<TextView>(R.id.signaling_push_sound_selection).performClick()
            // Each tap ends by starting the system channel settings screen.
            assertEquals(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, nextStarted(signaling)!!.action)
        }
        // The media store holds one row per bundled ringtone, by display name and in order, even
        // after two imports.
        assertEquals(NotificationSoundManager.getDefaultRingtones(app).map { it.name }, media.rows.map { it.getAsString("_display_name") })
        // Every written file is over 1000 bytes, so ringtone data was copied into it.
        assertTrue(media.files().all { it.length() > 1000 })
        // reset drops the categories' own sounds; the chosen alert sound stays
        val reset = signaling.findViewById<android.view.View>(R.id.signaling_push_sound_reset_action)
        // The reset action must show before it is tapped, and it must hide again after the
        // confirmed reset.
        waitUntil { reset.isShown }
        reset.performClick()
        var dialog: DialogFragment? = null
        // Polls until the dialog fragment has built its dialog.
        waitUntil { dialog = signaling.supportFragmentManager.findFragmentByTag("resetConfirmationDialog") as DialogFragment?; dialog?.dialog != null }
        dialog!!.dialog!!.findViewById<Button>(R.id.dialogPositiveButton).performClick()
        // The category's own channel is gone right after confirming.
        assertFalse(NotificationSoundManager.hasCategoryChannel(app, "cat-it"))
        waitUntil { !reset.isShown }
        // The alert channel still has the chosen sound.
        assertEquals(chosen, channels.getNotificationChannel(NotificationSoundManager.getAlertChannelId(app)).sound)
    }

    @Test
    fun pushSoundResetQuestionIsShownAgainWhenThePhoneIsTurned() {
        // a user taps the sound reset and turns the phone: the question comes back with its title
        TestBackend.loginAs("ben@example.com", "ben-secret")
        NotificationSoundManager.createCategoryChannel(app, "cat-it", "IT")
        // Kept as a controller so that recreate() can rebuild the activity as a rotation does.
        val signaling = Robolectric.buildActivity(SignalingActivity::class.java).setup()
        val reset = signaling.get().findViewById<android.view.View>(R.id.signaling_push_sound_reset_action)
        waitUntil { reset.isShown }
        reset.performClick()
        fun dialog() = signaling.get().supportFragmentManager.findFragmentByTag("resetConfirmationDialog") as DialogFragment?
        waitUntil { dialog()?.dialog != null }
        // After recreation the new instance must show the dialog again, found by the same tag,
        // with its title text.
        signaling.recreate()
        waitUntil { dialog()?.dialog != null }
        assertEquals(app.getString(R.string.confirm_push_sound_reset_title), dialog()!!.dialog!!.findViewById<TextView>(R.id.dialogTitle).text.toString())
    }

    @Test
    fun profilePhotoPickedBeforeThePhoneIsTurnedIsReportedOnBack() {
        // a user picks a photo, turns the phone and goes back: the account screen is told the photo's new time
        TestBackend.loginAs("ben@example.com", "ben-secret")
        // Built from its class without passing through the account list, then given a picked
        // picture.
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup()
        pickPicture(profile.get(), R.id.profile_add_image)
        // Rebuilt before going back, so the reported image time has to survive recreation.
        profile.recreate()
        profile.get().onBackPressed()
        assertEquals(Activity.RESULT_OK, shadowOf(profile.get()).resultCode)
        // The extra defaults to 0, so any positive value means a time was reported.
        assertTrue(shadowOf(profile.get()).resultIntent.getLongExtra("EXTRA_LONG_PROFILE_IMAGE_UPDATED", 0) > 0)
    }

    @Test
    fun phoneNumberIsValidatedWithTheIssuedCode() {
        // Opens the profile screen as a different seeded user.
        val profile = open<AppCompatActivity>(R.string.account_item_profile, "carla@example.com", "carla-secret")
        profile.findViewById<android.view.View>(R.id.profile_phone_country).performClick()
        val pick = nextStarted(profile)!!
        val countries = start<AppCompatActivity>(pick)
        val list = countries.findViewById<RecyclerView>(R.id.country_list)
        // More than 100 countries before searching; "austri" must narrow the list to one row.
        waitUntil { list.adapter!!.itemCount > 100 }
        text(countries, R.id.search_box, "austri")
        waitUntil { list.adapter!!.itemCount == 1 }
        rows(list)[0].performClick()
        // The code may arrive with or without a leading plus, so the plus is stripped before
        // comparing.
        assertEquals("43", shadowOf(countries).resultIntent.getStringExtra("EXTRA_STRING_COUNTRY_CODE").removePrefix("+"))
        // Passes the country screen's result code and intent back to the profile screen.
        shadowOf(profile).receiveResult(pick, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        assertEquals("+43", profile.findViewById<EditText>(R.id.profile_phone_country).text.toString())
        text(profile, R.id.profile_phone, "6641234567")
        profile.findViewById<android.view.View>(R.id.phone_number_validation).performClick()
        var dialog: DialogFragment? = null
        // Polls until the fragment tagged validatePhoneNumber has built its dialog.
        waitUntil { dialog = profile.supportFragmentManager.findFragmentByTag("validatePhoneNumber") as DialogFragment?; dialog?.dialog != null }
        val code = dialog!!.dialog!!.findViewById<EditText>(R.id.code_input_hidden)
        val first = server.lastPhoneCode()
        // Types a code that is certain to differ from the issued one: whichever of 0000 and 1111
        // the stub did not issue.
        code.setText(if (first == "0000") "1111" else "0000") // wrong: refused, the field opens again
        // A refused code clears the hidden input and enables it again.
        waitUntil { code.isEnabled && code.text.isEmpty() }
        // After the refusal the stub user still has validationStatus 0.
        assertEquals(0, server.user("u-carla")!!.getAsJsonObject("phoneNumber").get("validationStatus").asInt)
        // Resend makes the stub issue a new code, which the wait detects as a change.
        dialog!!.dialog!!.findViewById<Button>(R.id.phonenumber_validation_resend).performClick()
        waitUntil { server.lastPhoneCode() != first }
        // Typing the issued code moves the stub's status to 1, and the dialog then goes away.
        code.setText(server.lastPhoneCode())
        waitUntil { server.user("u-carla")!!.getAsJsonObject("phoneNumber").get("validationStatus").asInt == 1 }
        waitUntil { !dialog!!.isAdded }
        // The screen shows the validated status text.
        assertEquals(profile.getString(R.string.phonenumber_validation_status_validated),
            profile.findViewById<TextView>(R.id.phone_number_validation_status).text.toString())
        // saved on back (the first number: the body has no phonum), it stays validated and is shown back split as entered
        profile.onBackPressed()
        // Waits for the PUT of this user and for an empty job queue, so the checks read the final
        // stored state.
        waitUntil { server.requests().any { it.startsWith("PUT mobileapi/users/u-carla") } && TestBackend.queuedJobs() == 0 }
        // The stored number joins country code and local part: +43 and 6641234567 give
        // +436641234567.
        assertEquals("+436641234567", server.user("u-carla")!!["phonum"].asString)
        assertEquals(listOf("43", 1), server.user("u-carla")!!.getAsJsonObject("phoneNumber").let { listOf(it["countryCode"].asString, it["validationStatus"].asInt) })
        // Reopening from the account list must show the number split back into code and local
        // part, with the validated status.
        val again = open<AppCompatActivity>(R.string.account_item_profile, "carla@example.com", "carla-secret")
        assertEquals(listOf("+43", "6641234567", again.getString(R.string.phonenumber_validation_status_validated)),
            listOf(R.id.profile_phone_country, R.id.profile_phone, R.id.phone_number_validation_status).map { again.findViewById<TextView>(it).text.toString() })
    }

    // ---- rules the jobs rest on

    @Test
    fun passwordScreenRatesTheNewPasswordAndItsConfirmation() {
        // Built directly from its class; only the field rules are checked here.
        val s = Robolectric.buildActivity(PasswordActivity::class.java).setup().get()
        // Types each case into the field and compares the layout's hint with the expected string.
        // Cases run in order, so each one starts from the text the previous one left.
        fun hints(field: Int, layout: Int, vararg cases: Pair<String, Int>) = cases.forEach { (typed, hint) ->
            text(s, field, typed)
            assertEquals(s.getString(hint), s.findViewById<TextInputLayout>(layout).hint.toString())
        }
        // A current password is typed first, because the save check at the end depends on it.
        text(s, R.id.ACCOUNT_CURRENT_PASSWORD, "ben-secret")
        // Empty gives the plain hint, abcd weak, the ten-character mixed one strong, and abcdef
        // ok; the field ends holding abcdef.
        hints(R.id.ACCOUNT_NEW_PASSWORD, R.id.ACCOUNT_NEW_PASSWORD_LAYOUT, "" to R.string.signup_password_hint, "abcd" to R.string.password_complexity_weak,
            "Abcdef12!x" to R.string.password_complexity_strong, "abcdef" to R.string.password_complexity_ok)
        // The last case matches the abcdef left in the new-password field above.
        hints(R.id.ACCOUNT_CONFIRM_PASSWORD, R.id.ACCOUNT_CONFIRM_PASSWORD_LAYOUT, "abc" to R.string.signup_confirm_password_hint,
            "abcdeg" to R.string.signup_confirm_password_hint_not_matching, "abcdef" to R.string.signup_confirm_password_hint_matching)
        val save = s.findViewById<Button>(R.id.ACCOUNT_SAVE_PASSWORD)
        assertTrue(save.isEnabled) // an "ok" password is enough
        text(s, R.id.ACCOUNT_CURRENT_PASSWORD, "")
        // Clearing the current password disables save again.
        assertFalse(save.isEnabled)
    }

    @Test
    fun phoneValidationIsRefusedOnceDoneAndForNumbersNoTextReaches() {
        // anna's seed number is validated; she is left a short number that cannot be validated
        val profile = open<AppCompatActivity>(R.string.account_item_profile, "anna@example.com", "anna-secret")
        val validate = profile.findViewById<android.view.View>(R.id.phone_number_validation)
        val status = profile.findViewById<TextView>(R.id.phone_number_validation_status)
        // Waits for the loaded profile to show the validated status before tapping.
        waitUntil { status.text == profile.getString(R.string.phonenumber_validation_status_validated) } // the loaded profile
        validate.performClick()
        // A number that is already validated is refused with a toast.
        assertEquals(profile.getString(R.string.phonenumber_already_validated), ShadowToast.getTextOfLatestToast())
        // A three-digit number. Validating it must end as not supported on screen and as status 2
        // at the stub.
        text(profile, R.id.profile_phone, "123")
        validate.performClick()
        waitUntil { status.text == profile.getString(R.string.phonenumber_validation_status_not_supported) }
        assertEquals(2, server.user("u-anna")!!.getAsJsonObject("phoneNumber").get("validationStatus").asInt)
    }

    @Test
    fun optOutIsAllowedUntilTheTeamForbidsItAndTheSettingIsAskedAgainAfterAMinute() = kotlinx.coroutines.runBlocking {
        // Fake time and remote answer that the test moves between calls.
        var now = 1_000_000L
        var remote: SyncStatus? = null // null: the server can't be reached
        val clock = object : Clock { override val now get() = java.util.Date(millis); override val millis get() = now }
        // The repository gets a fresh preferences file, a fetcher that throws IOException whenever
        // remote is null, and the fake clock.
        val repo = TeamsRepositoryImpl(TeamOptOutPrefs(app.getSharedPreferences("optout", 0), com.google.gson.Gson()),
            object : SyncFetcher { override suspend fun fetchSyncStatus(teamId: String) = remote ?: throw java.io.IOException("offline") }, clock)
        // Loads the team setting, then asks the opt-out use case, so every check runs a fetch
        // attempt first.
        suspend fun canOptOut(): Boolean {
            LoadTeamAlertSettingsUseCase(repo).execute(LoadTeamAlertSettingsUseCase.Params("t"))
            return CanUserOptOutUseCase(repo).execute(CanUserOptOutUseCase.Params("t")).canOptOut
        }
        assertTrue(canOptOut()) // nothing known yet
        // The server says opt-out is not allowed, stamped with the current time.
        remote = SyncStatus(false, now)
        assertFalse(canOptOut())
        // The server now allows it, yet 60,000 ms later the stored refusal is still used. 1 ms
        // more and the fetched answer applies, so a stored answer is replaced only once it is more
        // than 60,000 ms old.
        remote = SyncStatus(true, now)
        now += 60_000
        assertFalse(canOptOut()) // a minute old still counts as fresh
        now += 1
        assertTrue(canOptOut())
        // Offline, with the stored answer 120,001 ms old: the fetch throws and the stored true
        // still applies.
        remote = null
        now += 120_000
        assertTrue(canOptOut()) // unreachable: the stored setting holds
    }
}

/** The host's media store, as far as the ringtone import uses it: rows in memory, files in the cache. */
class HostMediaStore : android.content.ContentProvider() {
    /**
     * Inserted rows in order. Row n (counting from 1) belongs to the cache file media-n and to the
     * URI ending in n.
     */
    val rows = mutableListOf<android.content.ContentValues>()
    /**
     * One file per row, found by the same naming. A file never written to does not exist and
     * reports length 0.
     */
    fun files() = rows.indices.map { File(context!!.cacheDir, "media-${it + 1}") }
    override fun onCreate() = true
    override fun getType(uri: Uri) = "audio/mpeg"
    override fun insert(uri: Uri, values: android.content.ContentValues?): Uri {
        // Copies the values and adds a title equal to the display name.
        rows += android.content.ContentValues(values).apply { put("title", getAsString("_display_name")) }
        // Named after the new row count, which is also the id appended to the returned URI.
        val file = File(context!!.cacheDir, "media-${rows.size}")
        // the file's stream, as the host hands it out (a descriptor's close needs java.io opened to Robolectric)
        return android.content.ContentUris.withAppendedId(uri, rows.size.toLong())
            .also { shadowOf(context!!.contentResolver).registerOutputStreamSupplier(it) { file.outputStream() } }
    }
    /**
     * Ignores selection, arguments and order, and returns every row with the requested columns.
     * columns must not be null.
     */
    override fun query(uri: Uri, columns: Array<String>?, where: String?, args: Array<String>?, order: String?) =
        android.database.MatrixCursor(columns).apply { rows.forEach { r -> addRow(columns!!.map { r.get(it) }) } }
    /**
     * Updates report one row changed without storing anything.
     */
    override fun update(uri: Uri, values: android.content.ContentValues?, where: String?, args: Array<String>?) = 1
    /**
     * Deletes report no rows removed and leave the rows in place.
     */
    override fun delete(uri: Uri, where: String?, args: Array<String>?) = 0
}
