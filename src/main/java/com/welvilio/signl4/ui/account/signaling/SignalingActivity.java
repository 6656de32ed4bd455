/*
 * Settings screen for alert signalling: it loads the user's notification channels through
 * ChannelLoader, shows them in a ChannelAdapter, offers a spinner to pick the persistent channel,
 * and manages the push alert sound and the phone and push validation hints. Slow lookups run on
 * AsyncTask.execute and post their results back with runOnUiThread. Edits set channelsChanged, and
 * only then does onBackPressed turn the rows into NotificationProfile objects for setTags. A
 * broadcast about loaded profiles restarts the loader; request codes 1, 2 and 3 tie launched
 * screens to onActivityResult, and 100 is the storage permission request.
 */
package com.welvilio.signl4.ui.account.signaling;

import androidx.loader.content.Loader;
import androidx.loader.app.LoaderManager;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.adapters.ConfirmationDialog;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.database.NotificationProfile;
import com.welvilio.signl4.database.User;
import com.welvilio.signl4.managers.UserContext;
import com.welvilio.signl4.managers.auth.ContactManager;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.account.profiles.ProfileActivity;
import com.welvilio.signl4.ui.account.ringtones.SoundSelectionActivity;
import com.welvilio.signl4.utils.Analytics;
import com.welvilio.signl4.utils.PermissionUtils;
import com.welvilio.signl4.utils.Validation;
import com.welvilio.signl4.utils.sound.NotificationSoundManager;
import com.welvilio.signl4.utils.sound.SoundImporter;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SignalingActivity extends BaseActivity implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks<List<Item>> {

    @Inject
    UserManager channelRepository;

    @Inject
    ContactManager alertManager;

    private RecyclerView channelList;
    private ChannelAdapter channelAdapter;
    private TextView phoneValidationInfo;
    private AppCompatImageView phoneValidationNav;
    private TextView pushValidationInfo;
    private AppCompatImageView pushValidationNav;
    private TextView pushSoundSelection;
    private TextView pushSoundResetLabel;
    private AppCompatImageView pushSoundResetAction;
    private String lastRingtoneTitle;
    /**
     * Backing list of the spinner adapter; updateChannels replaces its contents in place, so the
     * adapter created in setSpinnerSelection keeps seeing it.
     */
    private List<ChannelOption> channelOptions = new ArrayList<>();
    private Spinner persistentChannelSpinner;
    /**
     * Set by slider edits, user spinner picks and ringtone title changes; decides whether
     * onBackPressed saves.
     */
    private boolean channelsChanged = false;
    /**
     * Taken from the default channel on the first load only, while it is still -1.
     */
    private int persistentChannelId = -1;
    /**
     * While true, a spinner selection counts as a user change; setSpinnerSelection sets it false
     * before a programmatic selection, and the next selection event only sets it back to true.
     */
    private boolean suppressSpinnerEvent = true;

    /**
     * Copies type, delay and enabled flag from the row plus the given persistent flag; no profile
     * id is set on the result.
     */
    private static NotificationProfile toSettings(@NonNull final ChannelItem item, final boolean persistent) {
        NotificationProfile settings = new NotificationProfile();
        settings.channel = item.channelType;
        settings.delay = item.delayMinutes;
        settings.enabled = item.enabled;
        settings.persistent = persistent;
        return settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Handles the ringtone import dialog; any button other than the positive one goes straight
        // to the channel settings.
        if (which != DialogInterface.BUTTON_POSITIVE){
            openChannelSettings();
            return;
        }
        // The info is marked shown first, so checkRingtoneImport skips the dialog next time even
        // if the permission is refused.
        markRingtoneImportInfoShown();
        // While the permission request is pending, the result arrives in
        // onRequestPermissionsResult, which imports and opens the settings there.
        if (!PermissionUtils.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 100))
            return;
        importRingtone();
        openChannelSettings();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection has to run before anything touches channelRepository or alertManager.
        getAppComponent().injectSignalingActivity(this);

        setContentView(R.layout.activity_signaling);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setButtonVisible(true);

        channelList = findViewById(R.id.signaling_channel_list);
        // The adapter exists before the loader starts below, since onLoadFinished fills it.
        setupChannelList();

        phoneValidationInfo = findViewById(R.id.signaling_phone_validation_info);
        phoneValidationNav = findViewById(R.id.signaling_phone_validation_nav);
        phoneValidationNav.setOnClickListener(this::onPhoneValidationClick);

        pushValidationInfo = findViewById(R.id.signaling_push_validation_info);
        pushValidationNav = findViewById(R.id.signaling_push_validation_nav);
        pushValidationNav.setOnClickListener(this::onPushValidationClick);

        persistentChannelSpinner = findViewById(R.id.signaling_persistent_channel_selection);
        persistentChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (suppressSpinnerEvent)
                    channelsChanged = true;
                else
                    suppressSpinnerEvent = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the next selection counts as a user change again.
                suppressSpinnerEvent = true;
            }
        });

        pushSoundSelection = findViewById(R.id.signaling_push_sound_selection);
        pushSoundSelection.setOnClickListener(this::onPushSoundClick);

        pushSoundResetLabel = findViewById(R.id.signaling_push_sound_reset_label);
        pushSoundResetAction = findViewById(R.id.signaling_push_sound_reset_action);
        pushSoundResetAction.setOnClickListener(this::onPushSoundResetClick);

        // forceLoad is needed because ChannelLoader only loads by itself when content has changed.
        getSupportLoaderManager().initLoader(1, null, this).forceLoad();
        channelRepository.save();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Imports only when the storage request was granted, but the channel settings open for
        // every result.
        if (requestCode == 100 &&
                PermissionUtils.isPermissionGranted(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions, grantResults))
            importRingtone();
        openChannelSettings();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRingtoneTitleAsync();
        loadResetVisibilityAsync();
    }

    @Override
    protected void registerReceivers() {
        registerReceiver("FILTER_NOTIFICATION_PROFILE_LOADED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // On a successful profile load the loader is restarted and forced, so the list,
                // spinner and validation hints are rebuilt from the new data.
                if (intent.getBooleanExtra("EXTRA_BOOL_NOTIFICATION_PROFILE_LOADED_SUCCESS", false))
                    getSupportLoaderManager().restartLoader(1, null, SignalingActivity.this).forceLoad();
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<List<Item>> loader, List<Item> profiles) {
        // The adapter shows the new rows at once; the spinner options are built off the UI thread
        // and posted back.
        channelAdapter.replaceAll(profiles);
        updateChannelsAsync(profiles);
        loadPhoneValidationAsync();
        updatePushValidationView();
    }

    @Override
    public void onLoaderReset(Loader<List<Item>> loader) {
        channelAdapter.clear();
    }

    @Override
    public Loader<List<Item>> onCreateLoader(int i, Bundle bundle) {
        return new ChannelLoader(this, channelRepository);
    }

    /**
     * Spinner entry keyed by channel type; toString supplies the text the ArrayAdapter shows.
     */
    public class ChannelOption {
        private final int id;
        private final String label;

        public ChannelOption(int id, String label) {
            this.id = id;
            this.label = label;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if ((null == other) || (getClass() != other.getClass())) return false;
            ChannelOption that = (ChannelOption) other;
            // Equality uses only the id, so ArrayAdapter.getPosition finds the listed option even
            // when given a separately built instance with the same id.
            return this.id == that.id;
        }

        @NonNull
        @Override
        public String toString() {
            return this.label;
        }
    }

    public void setSpinnerSelection(int channelType) {
        ArrayAdapter<ChannelOption> adapter = (ArrayAdapter<ChannelOption>)persistentChannelSpinner.getAdapter();
        // The adapter is created on the first call and wraps the channelOptions list.
        if (null == adapter) {
            adapter = new ArrayAdapter<>(
                this, R.layout.spinner_item_blue, channelOptions);
            adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
            persistentChannelSpinner.setAdapter(adapter);
        }
        // Example: options push (1) and email (2), email is the default and push is shown; the ids
        // differ, so the flag is cleared and position 1 is selected.
        ChannelOption option = findOptionById(channelType);
        ChannelOption current = (ChannelOption) persistentChannelSpinner.getSelectedItem();
        if (option.id != current.id) {
            // the programmatic selection must not count as a user change
            suppressSpinnerEvent = false;
            int position = adapter.getPosition(option);
            persistentChannelSpinner.setSelection(position);
        }
    }

    private ChannelOption findOptionById(int id) {
        for (int i = 0, j = channelOptions.size(); i < j; i++) {
            if (channelOptions.get(i).id == id)
                return channelOptions.get(i);
        }
        // With no matching type, a push option with id 1 is returned.
        return new ChannelOption(1, channelTypeName(1));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Result from SoundSelectionActivity: the chosen sound is stored, and on Huawei
                // devices with API 26 or later it is also written to the alert channel.
                if (resultCode == RESULT_OK) {
                    Uri selectedUri = data.getParcelableExtra("EXTRA_URI_RETURN_URI");
                    NotificationSoundManager.INSTANCE.saveRingtoneUri(this, selectedUri);
                    if (Validation.INSTANCE.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (NotificationSoundManager.INSTANCE.updateAlertsChannelSound(this, selectedUri)) {
                            // The snackbar stays until dismissed and its action opens the system
                            // channel settings; its text is resized and allowed three lines.
                            Snackbar sb = Snackbar.make(findViewById(R.id.root_coordinator_layout), R.string.huawei_ringtone_changed, Snackbar.LENGTH_INDEFINITE);
                            sb.setAction(R.string.huawei_ringtone_changed_action, this::onOpenChannelSettingsClick);
                            View sbv = sb.getView();
                            TextView tv = sbv.findViewById(R.id.snackbar_text);
                            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.snackbar_textsize));
                            tv.setMaxLines(3);
                            sb.show();
                        }
                    }
                    Analytics.INSTANCE.logEvent("user_ringtone_changed");
                }
                break;

            case 2:
                // Back from ProfileActivity: the phone hint is rechecked only on RESULT_OK.
                if (resultCode == RESULT_OK)
                    loadPhoneValidationAsync();
                break;

            case 3:
                // Back from the system notification settings: the push hint is rechecked whatever
                // the result code.
                updatePushValidationView();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Without changes nothing is saved.
        if (!channelsChanged) {
            super.onBackPressed();
            return;
        }
        List<Item> items = channelAdapter.getItems();
        List<NotificationProfile> profiles = new ArrayList<>(items.size());
        ChannelOption option = (ChannelOption)persistentChannelSpinner.getSelectedItem();
        // Profiles are built only when the spinner has a selection; the row whose type equals the
        // selected id is marked persistent, all others not.
        if (null != option) {
            for (Item i : items) {
                if (i instanceof ChannelItem) {
                    ChannelItem ci = (ChannelItem) i;
                    profiles.add(toSettings(ci, ci.channelType == option.id));
                }
            }
        }
        // Saving happens before super.onBackPressed, while the adapter still holds the rows.
        channelRepository.setTags(profiles);
        super.onBackPressed();
    }

    private void setupChannelList() {
        channelList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        channelAdapter = new ChannelAdapter(this);
        channelAdapter.setChannelChangeListener(this::onChannelSelected);
        channelList.setAdapter(channelAdapter);
    }

    private void onChannelSelected(ChannelItem item) {
        // Every other row is rebound so its status colour reflects whether all channels are now
        // disabled; the changed row has already updated itself.
        channelsChanged = true;
        int idx = channelAdapter.indexOfChannel(item);
        int count = channelAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (i != idx) {
                channelAdapter.notifyItemChanged(i);
            }
        }
    }

    private void selectPersistentChannel(int channelType) {
        setSpinnerSelection(channelType);
    }

    private void updateChannels(List<Item> profiles) {
        // Runs on a background thread. Each ChannelItem adds one option; selected starts at push
        // (1) and takes the type of a default item, the last one if several are marked.
        final List<ChannelOption> options = new ArrayList<>();
        int selected = 1;
        for (Item i : profiles) {
            if (!(i instanceof ChannelItem))
                continue;
            ChannelItem item = (ChannelItem)i;
            if (item.isDefault)
                selected = item.channelType;

            options.add(new ChannelOption(item.channelType, channelTypeName(item.channelType)));
        }
        if (persistentChannelId < 0) {
            persistentChannelId = selected;
        }
        // An empty option list selects nothing. The options and the selection go through
        // runOnUiThread because this runs from AsyncTask.
        final int finalSelected = selected;
        runOnUiThread(() -> {
            channelOptions.clear();
            channelOptions.addAll(options);
            ArrayAdapter<?> adapter = (ArrayAdapter<?>) persistentChannelSpinner.getAdapter();
            // Only needed once the adapter exists; before that, setSpinnerSelection creates it
            // over the filled list.
            if (null != adapter)
                adapter.notifyDataSetChanged();
            if (channelOptions.size() > 0)
                selectPersistentChannel(finalSelected);
        });
    }

    private void showRingtoneTitle(String title) {
        pushSoundSelection.setText(title);
    }

    private void loadRingtoneTitle() {
        // Runs on a background thread; an empty title is shown as silent.
        String title = NotificationSoundManager.INSTANCE.getAlertRingtoneTitle(this);
        if (TextUtils.isEmpty(title))
            title = getString(R.string.ringtone_title_silent);

        final String finalTitle = title;

        runOnUiThread(() -> showRingtoneTitle(finalTitle));

        // The first title seen is remembered, and later loads that return a different title mark
        // the screen as changed. Example: Alarm is recorded on the first resume, and after Bell is
        // chosen the next resume sets channelsChanged.
        if (TextUtils.isEmpty(lastRingtoneTitle))
            lastRingtoneTitle = title;
        else if (!lastRingtoneTitle.equals(title))
            channelsChanged = true;
    }

    private void setPushSoundResetVisible(boolean resetVisible) {
        pushSoundResetLabel.setVisibility(resetVisible ? View.VISIBLE : View.GONE);
        pushSoundResetAction.setVisibility(resetVisible ? View.VISIBLE : View.GONE);
    }

    private void loadResetVisibility() {
        boolean resetVisible;
        // API 26 and later offer the reset when the sound manager reports a category group; older
        // versions need a valid user context and category images for its team.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            resetVisible = NotificationSoundManager.INSTANCE.hasCategoryGroup(this);
        else {
            UserContext context = UserContext.INSTANCE;
            resetVisible = context.isValid() && alertManager.hasCategoryImages(context.getTeamId());
        }
        runOnUiThread(() -> setPushSoundResetVisible(resetVisible));
    }

    private void setPhoneValidationVisible(boolean infoVisible) {
        phoneValidationInfo.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
        phoneValidationNav.setVisibility(infoVisible ? View.VISIBLE : View.GONE);
    }

    private void loadPhoneValidation() {
        // Background lookup; with no user the hint is left as it is. The hint shows when there is
        // no phone contact or its validation status is anything but 1.
        User user = channelRepository.getStatus();
        if (null == user)
            return;
        boolean infoVisible = null == user.phoneContact || user.phoneContact.validationStatus != 1;
        runOnUiThread(() -> setPhoneValidationVisible(infoVisible));
    }

    private void onOpenChannelSettingsClick(View v) {
        openChannelSettings();
    }

    private void onPhoneValidationClick(View v) {
        startActivityForResult(new Intent(this, ProfileActivity.class), 2);
    }
    private void onPushValidationClick(View v) {
        openAppNotificationSettings(v.getContext());
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void openChannelSettings() {
        // Opens the system settings of the alert notification channel, which exist only from API
        // 26.
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, NotificationSoundManager.INSTANCE.getAlertChannelId(this));
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    private void openAppNotificationSettings(Context context) {
        // Passes no channel id, so the app-wide notification settings open, with this activity as
        // context.
        openNotificationSettings(this, null);
    }

    @SuppressLint("InlinedApi")
    private void openNotificationSettings(Context context, String channelId) {
        final Intent intent = new Intent();
        int api = Build.VERSION.SDK_INT;
        // API 26 and later: channel settings when an id is given, else app settings, both with
        // EXTRA_APP_PACKAGE. API 25: app settings with app_package and app_uid extras. API 21 to
        // 24: the same extras, with the action given as a plain string.
        if (api >= Build.VERSION_CODES.O) {
            if (channelId != null){
                intent.setAction(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
            }
            else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            }
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            if (api >= Build.VERSION_CODES.N_MR1) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            } else if (api >= Build.VERSION_CODES.LOLLIPOP) {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
        }
        // Request code 3 makes onActivityResult refresh the push hint on return.
        startActivityForResult(intent, 3);
    }

    private void onPushSoundClick(View v) {
        // On API 26 and later, except on Huawei, the sound is set in the system channel settings
        // after the ringtone import step; otherwise the in-app picker is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !Validation.INSTANCE.isHuawei()) {
            checkRingtoneImport();
            return;
        }
        Uri uri = NotificationSoundManager.INSTANCE.getAlertRingtoneUri(this);
        // With no stored sound the picker is passed the silent ringtone uri.
        if (uri == null) uri = Uri.parse("silent://ringtone");
        Intent intent = new Intent(this, SoundSelectionActivity.class);
        intent.putExtra("EXTRA_URI_SELECTED_SOUND", uri);
        // Request code 1 routes the choice to onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void onPushSoundResetClick(View v) {
        showResetSoundDialog();
    }

    private void applyPushSound() {
        // Runs on a background thread, started from onResetPushSound.
        alertManager.resetSound(UserContext.INSTANCE.getTeamId());
    }

    private void onResetPushSound(View view) {
        // API 26 and later delete the channel group here; older versions reset the team's sound in
        // the background, and only with a valid user context. Either way the reset visibility is
        // reloaded afterwards.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            NotificationSoundManager.INSTANCE.deleteChannelGroup(this);
        else {
            UserContext context = UserContext.INSTANCE;
            if (context.isValid()) {
                AsyncTask.execute(this::applyPushSound);
            }
        }
        loadResetVisibilityAsync();
    }

    private void updatePushValidationView() {
        // The hint and its link show only while alerts are disabled.
        boolean isEnabled = NotificationSoundManager.INSTANCE.isAlertsEnabled(this);
        pushValidationInfo.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
        pushValidationNav.setVisibility(isEnabled ? View.GONE : View.VISIBLE);
    }

    private void updateChannelsAsync(List<Item> profiles) {
        // Each Async helper runs its work on AsyncTask's executor; the work posts its UI changes
        // itself.
        AsyncTask.execute(() -> updateChannels(profiles));
    }

    private void loadRingtoneTitleAsync() {
        AsyncTask.execute(this::loadRingtoneTitle);
    }

    private void loadResetVisibilityAsync() {
        AsyncTask.execute(this::loadResetVisibility);
    }

    private void loadPhoneValidationAsync() {
        AsyncTask.execute(this::loadPhoneValidation);
    }

    private String channelTypeName(int channelType) {
        // Same labels as the adapter's typeLabel, used here for the spinner options.
        switch (channelType) {
            case 1:
                return getString(R.string.notification_channel_push);
            case 2:
                return getString(R.string.notification_channel_email);
            case 4:
                return getString(R.string.notification_channel_bot);
            case 8:
                return getString(R.string.notification_channel_voice);
            case 16:
                return getString(R.string.notification_channel_sms);
            default:
                return getString(R.string.notification_channel_not_available);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void importRingtone() {
        // Without write permission nothing is imported: the request is made only if read access is
        // already granted, and the import waits for the permission result.
        if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, 100);
            }
            return;
        }
        Analytics.INSTANCE.logEvent("ringtone_import");
        SoundImporter.importSounds(getApplicationContext());
    }

    private void markRingtoneImportInfoShown() {
        // Persisted flag read by checkRingtoneImport, so the import info dialog appears only until
        // it is set.
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferences.edit()
                .putBoolean("SHARED_BOOL_RINGTONE_IMPORT_INFO", true)
                .apply();
    }

    private void showRingtoneImportDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(
                this,
                R.style.DefaultDialog);
        builder.setMessage(R.string.confirm_ringtone_import_message);
        builder.setTitle(R.string.confirm_ringtone_import_title);
        // Only a positive button is set, and this activity's onClick handles it.
        builder.setPositiveButton(R.string.confirm_ringtone_import_info_button, this);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showResetSoundDialog() {
        new ConfirmationDialog()
                .setTitle(R.string.confirm_push_sound_reset_title)
                .setMessage(R.string.confirm_push_sound_reset_message)
                .setPositiveButton(R.string.confirm_push_sound_reset_ok, this::onResetPushSound)
                .setNegativeButton(R.string.confirm_push_sound_reset_cancel, view -> {})
                .show(getSupportFragmentManager(), "resetConfirmationDialog");
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void checkRingtoneImport() {
        SharedPreferences sharedPreferences = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this);
        boolean infoShown = sharedPreferences.getBoolean("SHARED_BOOL_RINGTONE_IMPORT_INFO", false);
        boolean permissionGranted = androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                || androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // Skips the dialog when the info was shown before or either storage permission is granted,
        // saving the flag in the second case; otherwise the dialog leads to onClick.
        if (infoShown || permissionGranted) {
            if (!infoShown)
                markRingtoneImportInfoShown();
            importRingtone();
            openChannelSettings();
        } else
            showRingtoneImportDialog();
    }
}
