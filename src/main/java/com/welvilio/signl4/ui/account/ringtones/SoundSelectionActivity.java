/*
 * Lets the user pick a notification sound from a list and returns the chosen URI as the activity
 * result. The URI to preselect comes in the EXTRA_URI_SELECTED_SOUND extra. SoundLoader fills the
 * list, and the first result marks and scrolls to the matching item. Tapping a row plays a
 * preview, or stops playback for the silent entry. It also sets RESULT_OK with
 * EXTRA_URI_RETURN_URI and moves the highlight from the old item to the new one. Playback is
 * stopped on back navigation.
 */
package com.welvilio.signl4.ui.account.ringtones;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.adapters.Item;
import com.welvilio.signl4.managers.auth.PushManager;
import com.welvilio.signl4.ui.controls.DividerDecoration;
import com.welvilio.signl4.utils.sound.NotificationSoundManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SoundSelectionActivity extends BaseActivity implements LoaderManager.LoaderCallbacks<List<Item>> {

    /**
     * Stays null when the intent has no URI, in which case no row starts highlighted.
     */
    private Uri selectedUri;

    @Inject
    PushManager accountManager;

    private SoundAdapter soundAdapter;
    private RecyclerView soundList;

    private void setupList() {
        soundList.setHasFixedSize(true);
        soundList.addItemDecoration(new DividerDecoration(this));

        soundAdapter = new SoundAdapter(this);
        soundAdapter.setOnSoundClickListener(this::onSoundSelected);

        soundList.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        soundList.setAdapter(soundAdapter);

        // Initialize the loader
        getSupportLoaderManager().initLoader(1, null, this)
                .forceLoad();
    }

    /**
     * selectedItem is the tapped row, and currentItem is the adapter's previous choice, which is
     * null on the first tap when nothing was preselected.
     */
    private void onSoundSelected(SoundItem selectedItem, SoundItem currentItem) {
        if (selectedItem != null) {

            if (!NotificationSoundManager.INSTANCE.isSilent(selectedItem.getUri()))
                NotificationSoundManager.INSTANCE.playRingtoneUri(
                        getApplicationContext(), selectedItem.getUri());
			else
				NotificationSoundManager.INSTANCE.stopRingtone();

			Intent result = new Intent();
            result.putExtra("EXTRA_URI_RETURN_URI", selectedItem.getUri());
			// Each tap overwrites the result, so the last tapped sound is what the caller receives
			// on back.
			setResult(RESULT_OK, result);

			selectedItem.setSelected(true);
            soundAdapter.update(selectedItem);
        }

        // When the user taps the already selected row, both arguments are the same object, and the
        // skip here keeps it highlighted.
        if (selectedItem != currentItem && currentItem != null) {
            currentItem.setSelected(false);
            soundAdapter.update(currentItem);
        }
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getAppComponent().injectSoundSelectionActivity(this);

		setContentView(R.layout.activity_sound_selection);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        setButtonVisible(true);

        Intent receivedIntent = getIntent();
        Uri uri = receivedIntent.getParcelableExtra("EXTRA_URI_SELECTED_SOUND");
        if (uri != null)
            selectedUri = uri;

        soundList = findViewById(R.id.account_sounds_list);
        setupList();
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @NonNull
    @Override
    public Loader<List<Item>> onCreateLoader(int i, @Nullable Bundle bundle) {
        return new SoundLoader(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Item>> loader, List<Item> allSounds) {

        // Only the first delivery applies the preselection. Later deliveries, for example after a
        // reload, just replace the items, and the highlight then rests on whatever selected flags
        // the new items carry.
        if (soundAdapter.getItemCount() == 0) {
            soundAdapter.addAll(allSounds);
            SoundItem selectedSound = null;
            int selectedIndex = -1;
            for (int i = 0, cnt = allSounds.size(); i < cnt; i++) {
                SoundItem soundToCheck = (SoundItem) allSounds.get(i);
                // The first URI that matches wins. With selectedUri null, equals returns false for
                // every row, so nothing is selected.
                if (soundToCheck.getUri().equals(selectedUri)) {
                    selectedIndex = i;
                    selectedSound = soundToCheck;
                    selectedSound.setSelected(true);
                    soundAdapter.update(selectedSound);
                    break;
                }
            }
            // For example, a match on the third sound gives selectedIndex 2, and the list scrolls
            // to position 2.
            if (selectedIndex >= 0) {
                soundList.scrollToPosition(selectedIndex);
            }
            if (selectedSound != null) {
                // Seeds the adapter's current choice so the first tap can deselect this
                // preselected row.
                soundAdapter.setSelectedSound(selectedSound);
            }
        } else {
            soundAdapter.replaceAll(allSounds);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Item>> loader) {
        soundAdapter.replaceAll(new ArrayList<>());
    }

    @Override
	protected void onStart() {
		super.onStart();
	}

    @Override
    protected void registerReceivers() {
    }

    @Override
    public void onBackPressed() {
        // Stops any preview still playing from onSoundSelected before leaving.
        NotificationSoundManager.INSTANCE.stopRingtone();
        super.onBackPressed();
    }
}
