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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /** Opens AccountActivity and taps the row titled [title]; returns the screen it starts, started as the app starts it. */
    private fun <T : Activity> open(title: Int, mail: String = "ben@example.com", pwd: String = "ben-secret"): T {
        TestBackend.loginAs(mail, pwd)
        val account = Robolectric.buildActivity(AccountActivity::class.java).setup().get()
        val list = account.findViewById<RecyclerView>(R.id.account_recycler_view)
        waitUntil { list.adapter!!.itemCount > 5 }
        val pos = (0 until list.adapter!!.itemCount).first { p ->
            list.scrollToPosition(p); list.measure(0, 0); list.layout(0, 0, 1000, 4000)
            val row = list.findViewHolderForAdapterPosition(p)!!.itemView
            (row.findViewById<TextView>(R.id.setting_item_title) ?: row.findViewById(R.id.setting_item_profile_title)).text == account.getString(title)
        }
        list.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
        return start(nextStarted(account)!!)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    private fun rows(list: RecyclerView): List<android.view.View> {
        list.measure(0, 0); list.layout(0, 0, 1000, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun change(screen: Activity, current: String, new: String) {
        text(screen, R.id.ACCOUNT_CURRENT_PASSWORD, current)
        text(screen, R.id.ACCOUNT_NEW_PASSWORD, new)
        text(screen, R.id.ACCOUNT_CONFIRM_PASSWORD, new)
        screen.findViewById<Button>(R.id.ACCOUNT_SAVE_PASSWORD).performClick()
        waitUntil { screen.isFinishing }
    }

    private fun text(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    @Test
    fun profileNameIsSavedOnBackAndPickedPhotoUploaded() {
        val profile = open<AppCompatActivity>(R.string.account_item_profile)
        text(profile, R.id.profile_firstname, "Ben B. " + System.nanoTime() % 1000)
        val name = profile.findViewById<EditText>(R.id.profile_firstname).text.toString()
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        profile.findViewById<android.view.View>(R.id.profile_add_image).performClick()
        waitUntil { profile.supportFragmentManager.findFragmentByTag("ChooseTeamImageSheet")?.view != null }
        val sheet = profile.supportFragmentManager.findFragmentByTag("ChooseTeamImageSheet") as DialogFragment
        sheet.requireView().findViewById<Button>(R.id.dialog_team_header_gallery).performClick()
        val pick = nextStarted(profile)!!
        assertEquals(Intent.ACTION_CHOOSER, pick.action)
        // the gallery app (the host) hands back a picture it made
        val file = File(app.cacheDir, "picked.png")
        file.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val before = server.user("u-ben")!!.get("imglastmod")?.toString()
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        waitUntil { server.user("u-ben")!!.get("imglastmod")?.toString() != before }
        profile.onBackPressed()
        waitUntil { server.user("u-ben")!!.get("fname").asString == name }
        assertEquals(Activity.RESULT_OK, shadowOf(profile).resultCode)
    }

    @Test
    fun passwordChangeNeedsStrengthAndTheRightCurrentPassword() {
        val screen = open<AppCompatActivity>(R.string.account_item_password)
        val save = screen.findViewById<Button>(R.id.ACCOUNT_SAVE_PASSWORD)
        text(screen, R.id.ACCOUNT_CURRENT_PASSWORD, "wrong-secret")
        text(screen, R.id.ACCOUNT_NEW_PASSWORD, "abc")
        assertFalse(screen.findViewById<EditText>(R.id.ACCOUNT_CONFIRM_PASSWORD).isEnabled) // weak
        text(screen, R.id.ACCOUNT_NEW_PASSWORD, "Better-Secret1")
        text(screen, R.id.ACCOUNT_CONFIRM_PASSWORD, "Better-Secret2")
        assertFalse(save.isEnabled)
        text(screen, R.id.ACCOUNT_CONFIRM_PASSWORD, "Better-Secret1")
        save.performClick()
        val current = screen.findViewById<TextInputLayout>(R.id.ACCOUNT_CURRENT_PASSWORD_LAYOUT)
        waitUntil { current.hint == screen.getString(R.string.account_password_wrong) }
        change(screen, "ben-secret", "Better-Secret1")
        // back to ben's seed password, accepted only if the stub took the new one
        change(Robolectric.buildActivity(PasswordActivity::class.java).setup().get(), "Better-Secret1", "ben-secret")
    }

    @Test
    fun signalingProfilesAreFetchedChangedAndSaved() {
        val screen = open<AppCompatActivity>(R.string.account_item_signaling)
        val list = screen.findViewById<RecyclerView>(R.id.signaling_channel_list)
        waitUntil { list.adapter!!.itemCount >= 3 }
        val holder = list.findViewHolderForAdapterPosition(1) ?: run { rows(list); list.findViewHolderForAdapterPosition(1)!! }
        val delay = 6 + (System.nanoTime() % 5).toInt() // a user drag to n hours of delay
        (holder as android.widget.SeekBar.OnSeekBarChangeListener).onProgressChanged(holder.itemView.findViewById(R.id.item_channel_slider), delay, true)
        screen.onBackPressed()
        val users = app.managerComponent.getUserManager() // fetched again until the stub has the PUT
        waitUntil(20) { users.save(); Thread.sleep(500); users.getTags().any { it.delay == (delay - 6) * 60 } }
    }

    @Test
    fun appSettingsSwitchesKeepTheirValues() {
        val s = open<AppCompatActivity>(R.string.account_item_settings)
        val ids = listOf(R.id.ABOUT_ACTION_PUSH, R.id.ABOUT_ACTION_HAPTIC, R.id.ABOUT_ACTION_HELP_CARDS, R.id.ABOUT_ACTION_SOUNDS)
        val before = ids.map { s.findViewById<CompoundButton>(it).isChecked }
        ids.forEach { s.findViewById<CompoundButton>(it).performClick() }
        assertEquals(listOf(Analytics.isEnabled(), Haptics.isHapticEnabled(), HelpCardsPrefs.noHelpCardsRead(s),
            SoundPreferences.isActionSoundsEnabled(s)), before.map { !it })
        val again = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        assertEquals(before.map { !it }, ids.map { again.findViewById<CompoundButton>(it).isChecked })
        // location alerts: switching on asks for the location permission; a refusal turns it off again
        val loc = again.findViewById<CompoundButton>(R.id.ABOUT_SEND_LOCATION)
        if (loc.isChecked) loc.performClick()
        loc.performClick()
        assertTrue(LocationAlertPrefs.isAlertLocationEnabled())
        val asked = shadowOf(again).lastRequestedPermission
        assertEquals(android.Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0])
        again.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        assertFalse(loc.isChecked)
    }

    @Test
    fun apisListTheEventSourcesAndSendSamples() {
        val apis = open<AppCompatActivity>(R.string.account_item_apis)
        val list = apis.findViewById<RecyclerView>(R.id.api_recycler_view)
        waitUntil { rows(list).any { it.findViewById<TextView>(R.id.item_api_address)?.text?.contains("webhook/wh-ops-7f3a9c") == true } }
        val sent = server.messages().size
        rows(list).first { it.findViewById<Button>(R.id.item_api_button) != null }.findViewById<Button>(R.id.item_api_button).performClick()
        waitUntil { server.messages().size > sent }
        assertTrue(server.messages().last().startsWith("ben@example.com: event sources"))
        waitUntil { ShadowToast.getTextOfLatestToast() == apis.getString(R.string.account_apis_api_examples_sent) }
    }

    @Test
    fun aboutShowsVersionAndItsLinksOpenTermsAndTwitter() {
        val about = open<AppCompatActivity>(R.string.account_item_about)
        assertEquals("2.5.2", about.findViewById<com.welvilio.signl4.ui.controls.KeyValueView>(R.id.about_version_name).value)
        val terms = about.findViewById<TextView>(R.id.about_terms)
        val links = (terms.text as android.text.Spanned).getSpans(0, terms.text.length, android.text.style.ClickableSpan::class.java)
        links[1].onClick(terms)
        val page = start<AppCompatActivity>(nextStarted(about)!!)
        assertEquals(about.getString(R.string.terms_url_privacy_policy), shadowOf(page.findViewById<android.webkit.WebView>(R.id.ACCOUNT_TERMS_WEBVIEW)).lastLoadedUrl)
        about.findViewById<Button>(R.id.about_twitter_button).performClick()
        assertEquals(about.getString(R.string.about_twitter_failed), ShadowToast.getTextOfLatestToast())
        val twitter = Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/example"))
        shadowOf(app.packageManager).addResolveInfoForIntent(twitter, android.content.pm.ResolveInfo().apply {
            activityInfo = android.content.pm.ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        about.findViewById<Button>(R.id.about_twitter_button).performClick()
        assertEquals(twitter.data, nextStarted(about)!!.data)
    }

    @Test
    fun teamOptOutSettingDecidesWhatTheCategoriesScreenOffers() {
        TestBackend.loginAs("ben@example.com", "ben-secret")
        // team-1 lets members opt out (optOut 2), as the dashboard loads it when the team arrives
        app.managerComponent.provideLoadTeamAlertSettingsUseCase().executeSync(LoadTeamAlertSettingsUseCase.Params("team-1"))
        val cats = open<AppCompatActivity>(R.string.account_item_categories)
        assertNotNull(shadowOf(cats).optionsMenu.findItem(R.id.menu_category_action_notify))
    }

    @Test
    fun teamNameAndImageFollowAtTheBackend() {
        TestBackend.loginAs("anna@example.com", "anna-secret")
        val teams = app.managerComponent.getNetworkManager()
        teams.setEnabled(true, "u-anna") // the team arrives as the dashboard loads it
        waitUntil { teams.getChannel() != null }
        val team = open<AppCompatActivity>(R.string.account_item_team_options, "anna@example.com", "anna-secret")
        val name = team.findViewById<EditText>(R.id.account_team_name)
        val old = server.team("team-1")!!.get("name").asString // team-1 is shared: its name is put back below
        assertEquals(old, name.text.toString())
        name.setText("Ops " + System.nanoTime() % 1000)
        val renamed = name.text.toString()
        team.onBackPressed()
        waitUntil { server.team("team-1")!!.get("name").asString == renamed }
        assertEquals(renamed, shadowOf(team).resultIntent.getStringExtra("EXTRA_STRING_TEAM_NAME_UPDATED"))
        val again = Robolectric.buildActivity(team.javaClass).setup().get()
        again.findViewById<EditText>(R.id.account_team_name).setText(old)
        again.onBackPressed()
        waitUntil { server.team("team-1")!!.get("name").asString == old }
    }

    @Test
    fun pushSoundIsPickedImportedAndReset() {
        ShadowBuild.setManufacturer("HUAWEI") // the sound list of the app itself shows on Huawei only
        val signaling = open<AppCompatActivity>(R.string.account_item_signaling)
        signaling.findViewById<TextView>(R.id.signaling_push_sound_selection).performClick()
        val pick = nextStarted(signaling)!!
        val sounds = start<AppCompatActivity>(pick)
        val list = sounds.findViewById<RecyclerView>(R.id.account_sounds_list)
        waitUntil { list.adapter!!.itemCount > 3 }
        rows(list)[2].performClick()
        val chosen = shadowOf(sounds).resultIntent.getParcelableExtra<Uri>("EXTRA_URI_RETURN_URI")!!
        shadowOf(signaling).receiveResult(pick, Activity.RESULT_OK, shadowOf(sounds).resultIntent)
        assertEquals(chosen, NotificationSoundManager.getAlertRingtoneUri(signaling))
        val channels = app.getSystemService(android.app.NotificationManager::class.java)
        assertEquals(chosen, channels.getNotificationChannel(NotificationSoundManager.getAlertChannelId(app)).sound)
        // elsewhere: the bundled ringtones are imported into the media store, then the channel settings open
        ShadowBuild.setManufacturer("Google")
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        signaling.findViewById<TextView>(R.id.signaling_push_sound_selection).performClick()
        assertTrue(shadowOf(app.contentResolver).insertStatements.isNotEmpty())
        assertEquals(android.provider.Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, nextStarted(signaling)!!.action)
    }

    @Test
    fun phoneNumberIsValidatedWithTheIssuedCode() {
        val profile = open<AppCompatActivity>(R.string.account_item_profile, "carla@example.com", "carla-secret")
        profile.findViewById<android.view.View>(R.id.profile_phone_country).performClick()
        val pick = nextStarted(profile)!!
        val countries = start<AppCompatActivity>(pick)
        val list = countries.findViewById<RecyclerView>(R.id.country_list)
        waitUntil { list.adapter!!.itemCount > 100 }
        text(countries, R.id.search_box, "austri")
        waitUntil { list.adapter!!.itemCount == 1 }
        rows(list)[0].performClick()
        assertEquals("43", shadowOf(countries).resultIntent.getStringExtra("EXTRA_STRING_COUNTRY_CODE").removePrefix("+"))
        shadowOf(profile).receiveResult(pick, shadowOf(countries).resultCode, shadowOf(countries).resultIntent)
        assertEquals("+43", profile.findViewById<EditText>(R.id.profile_phone_country).text.toString())
        text(profile, R.id.profile_phone, "6641234567")
        profile.findViewById<android.view.View>(R.id.phone_number_validation).performClick()
        var dialog: DialogFragment? = null
        waitUntil { dialog = profile.supportFragmentManager.findFragmentByTag("validatePhoneNumber") as DialogFragment?; dialog?.dialog != null }
        val code = dialog!!.dialog!!.findViewById<EditText>(R.id.code_input_hidden)
        val first = server.lastPhoneCode()
        code.setText(if (first == "0000") "1111" else "0000") // wrong: refused, the field opens again
        waitUntil { code.isEnabled && code.text.isEmpty() }
        dialog!!.dialog!!.findViewById<Button>(R.id.phonenumber_validation_resend).performClick()
        waitUntil { server.lastPhoneCode() != first }
        code.setText(server.lastPhoneCode())
        waitUntil { server.user("u-carla")!!.getAsJsonObject("phoneNumber").get("validationStatus").asInt == 1 }
        waitUntil { !dialog!!.isAdded }
        assertEquals(profile.getString(R.string.phonenumber_validation_status_validated),
            profile.findViewById<TextView>(R.id.phone_number_validation_status).text.toString())
    }
}
