/*
 * Edits the name, phone number and photo of the user from profileManager.getStatus() and saves
 * them when the screen is left. onCreate fills the fields; then text watchers, the country picker
 * result and the validation flow set hasChanges and validationState. Validating calls
 * updateProfile, and the FILTER_PHONENUMBER_VALIDATION_COMPLETE broadcast then opens either the
 * code dialog or the not-supported dialog. Back or the home button copies the fields into profile,
 * calls saveUser, and returns the image timestamp and validation state to the caller.
 */
package com.welvilio.signl4.ui.account.profiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseActivity;
import com.welvilio.signl4.database.PhoneContactAddress;
import com.welvilio.signl4.database.User;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.account.ImageSelectionListener;
import com.welvilio.signl4.ui.account.ImageSourceDialog;
import com.welvilio.signl4.ui.controls.CircleView;
import com.welvilio.signl4.utils.Analytics;
import com.welvilio.signl4.utils.ContactUtilsKt;
import com.welvilio.signl4.utils.CountryCode;
import com.welvilio.signl4.utils.CountryCodes;
import com.welvilio.signl4.utils.LocalePrefs;
import com.welvilio.signl4.utils.LogConfig;
import com.welvilio.signl4.utils.images.ImageLoader;
import com.google.android.material.textfield.TextInputEditText;

import java.util.Date;

public class ProfileActivity extends BaseActivity implements ImageSelectionListener {

    /**
     * Set by injectProfileActivity in onCreate, so it is usable only after that call.
     */
    UserManager profileManager;

    ImageLoader imageHelper;

    private CircleView profileImage;
    private TextInputEditText nameInput;
    private TextInputEditText emailInput;
    private TextInputEditText countryCodeInput;
    private TextInputEditText phoneInput;
    private CircleView validationButton;
    private TextView validationStatusView;
    /**
     * Null when getStatus returns null. loadProfile then leaves the fields empty, and
     * onBackPressed skips saving.
     */
    private User profile;
    private int colorWhite;
    private int colorBlue;
    private int colorOrange;
    private int colorGrey;
    /**
     * Starts at 0 and is only changed through updateValidationStatus, so the button, the status
     * text and hasChanges stay in step.
     */
    private int validationState;
    /**
     * True while the code dialog is open. The validation-complete receiver ignores broadcasts
     * during that time.
     */
    private boolean validationInProgress;
    /**
     * Decides in onBackPressed whether the profile is saved and RESULT_OK returned. Once true it
     * is never set back to false, since restore ORs the saved value in.
     */
    private boolean hasChanges;
    /**
     * When true, onBackPressed returns the profile image's timestamp instead of 0.
     */
    private boolean imageUpdated;

    private void showImagePicker() {
        ImageSourceDialog sheet = ImageSourceDialog.create(true, false);
        sheet.show(getSupportFragmentManager(), "ChooseTeamImageSheet");
    }

    /**
     * Runs from onCreate and on each user-changed broadcast, and overwrites the inputs with stored
     * values. In onCreate the watchers are not attached yet, so filling the fields does not mark
     * changes. On later calls the watchers fire, set hasChanges and reset validation to 0, after
     * which fillPhoneFields sets the stored status again.
     */
    private void loadProfile() {
        profile = profileManager.getStatus();
        if (profile == null) {
            return;
        }
        loadProfileImage();
        profileImage.setCircleColor(profile.getDisplayColor(getApplicationContext()));
        emailInput.setText(profile.email);
        nameInput.setText(profile.firstName);
        fillPhoneFields();
    }

    /**
     * Finds the first CountryCode whose locale equals the saved country and returns its dial code
     * with a leading plus. A code "44" comes back as "+44", and one already starting with "+" is
     * returned unchanged. No match, or no saved country, gives null.
     */
    private String detectDefaultCountryCode() {
        String userCountryCode = LocalePrefs.getCountryCode();
        String foundDialCode = null;
        for (CountryCode code : CountryCodes.getCountryCodes()) {
            if (code.getLocale().equals(userCountryCode)) {
                foundDialCode = code.getCode();
                break;
            }
        }
        if (!TextUtils.isEmpty(foundDialCode) && !foundDialCode.startsWith("+")) {
            return String.format("+%s", foundDialCode);
        } else {
            return foundDialCode;
        }
    }

    /**
     * The picker only returns a code. A new one resets validation to not validated, because a
     * number under a different country code has not been checked. hasChanges is also set when the
     * code differs from the stored one.
     */
    private void onCountryResult(Intent data) {
        String newCountryCode = data.getStringExtra("EXTRA_STRING_COUNTRY_CODE");
        String oldCountryCode = profile != null && profile.phoneContact != null ? profile.phoneContact.countryCode : null;
        if (!TextUtils.isEmpty(newCountryCode)) {
            countryCodeInput.setText(getString(R.string.profile_country_code_prefix, newCountryCode));
            updateValidationStatus(0);
            hasChanges = hasChanges || !newCountryCode.equals(oldCountryCode);
        }
    }

    private void onImageClick(View v) {
        showImagePicker();
    }

    private void openCountrySelection(View view) {
        Intent selectCountryIntent = new Intent(view.getContext(), CountrySelectionActivity.class);
        // Request code 2 must match the check in onActivityResult.
        startActivityForResult(
                selectCountryIntent,
                2
        );
    }

    private void onValidateClick(View view) {
        // An already validated number (state 1) is not sent again. Otherwise the loading indicator
        // stays on until the validation-complete broadcast clears it.
        if (validationState != 1) {
            setLoading(true);
            profileManager.updateProfile(countryCodeInput.getText().toString(), phoneInput.getText().toString());
        } else {
            Toast.makeText(view.getContext(), R.string.phonenumber_already_validated, Toast.LENGTH_SHORT).show();
        }
    }

    private void fillPhoneFields() {
        // Needs profile to be non-null; loadProfile checks that first.
        if (profile.phoneContact != null) {
            String displayCode = "";
            String code = profile.phoneContact.countryCode;
            // Normalizes the stored code to a leading plus, e.g. "49" becomes "+49". This matches
            // onBackPressed, which stores the code text followed by the digits.
            if (!TextUtils.isEmpty(code) && !code.startsWith("+")) {
                displayCode = String.format("+%s", code);
            } else if (!TextUtils.isEmpty(code)) {
                displayCode = code;
            }
            if (TextUtils.isEmpty(displayCode)) {
                String defaultCode = detectDefaultCountryCode();
                if (!TextUtils.isEmpty(defaultCode)) {
                    displayCode = defaultCode;
                }
            }
            // Splits the stored full number into the digits after the code: "+4912345" with code
            // "+49" gives "12345". String.replace removes every occurrence of the code, not only a
            // leading one. When something was removed, hasChanges is set, so leaving the screen
            // writes the profile again.
            String number = profile.phoneContact.phoneNumber.replace(displayCode, "");
            if (!profile.phoneContact.phoneNumber.equals(number)) {
                hasChanges = true;
            }
            countryCodeInput.setText(displayCode);
            phoneInput.setText(number);
            updateValidationStatus(profile.phoneContact.validationStatus);
        } else {
            // phone profile has not yet been initialized, try to assume a default country
            // code based on the users settings
            String defaultCode = detectDefaultCountryCode();
            // Without a phone contact, falls back to the plain phoneNumber field and strips the
            // guessed default code from it in the same way.
            String number = profile.phoneNumber;
            if (!TextUtils.isEmpty(defaultCode) && !TextUtils.isEmpty(number)) {
                String correctedNumber = number.replace(defaultCode, "");
                if (!number.equals(correctedNumber)) {
                    hasChanges = true;
                    number = correctedNumber;
                }
            }
            countryCodeInput.setText(defaultCode);
            phoneInput.setText(number);
            updateValidationStatus(0);
        }
    }

    private void loadProfileImage() {
        // Only loads when the profile has a photo; the image's last-modified time in milliseconds
        // is passed along with the uuid.
        if (ContactUtilsKt.hasTeamMemberPhoto(profile)) {
            imageHelper.loadCircleById(profile.uuid, profile.imageLastModified.getTime(), profileImage);
        }
    }

    // 0 = not validated, 1 = validated, 2 = validation not supported
    private void updateValidationStatus(int newState) {
        // Any change of state counts as an edit. Colors follow the state: 1 gives a blue button
        // and text, and 2 a grey button with orange text. State 0 keeps both white with the
        // not-validated message.
        hasChanges = hasChanges || validationState != newState;
        validationState = newState;
        int statusTextColor = colorWhite;
        int statusTextMessage = R.string.phonenumber_validation_status_not_validated;
        int validationColor = statusTextColor;
        if (newState == 1) {
            validationColor = colorBlue;
            statusTextColor = colorBlue;
            statusTextMessage = R.string.phonenumber_validation_status_validated;
        } else if (newState == 2) {
            validationColor = colorGrey;
            statusTextColor = colorOrange;
            statusTextMessage = R.string.phonenumber_validation_status_not_supported;
        }
        // With an empty phone field the button is disabled and grey whatever the state. The status
        // text is then hidden but keeps its space, as INVISIBLE does.
        boolean validationEnabled = !TextUtils.isEmpty(phoneInput.getText().toString());
        validationButton.setEnabled(validationEnabled);
        validationButton.setCircleColor(validationEnabled ? validationColor : colorGrey);
        validationButton.setImageColor(validationEnabled ? validationColor : colorGrey);
        validationStatusView.setText(statusTextMessage);
        validationStatusView.setTextColor(statusTextColor);
        validationStatusView.setVisibility(validationEnabled ? View.VISIBLE : View.INVISIBLE);
    }

    private void showNotSupportedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DefaultDialog);
        // The description text is filled with the current code and number as typed, through
        // String.format.
        builder.setMessage(
                String.format(
                        getString(R.string.phonenumber_validation_not_supported_description),
                        countryCodeInput.getText(),
                        phoneInput.getText()
                )
        );
        builder.setTitle(R.string.phonenumber_validation_not_supported_title);
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(R.string.phonenumber_validation_not_supported_button, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showPhoneValidationDialog() {
        PhoneNumberValidationDialog dialog = new PhoneNumberValidationDialog();
        Bundle args = new Bundle();
        // The dialog gets the number from the fields as they are at this moment, including a
        // corrected number just written by the broadcast receiver.
        args.putString("PHONE_VALIDATION_COUNTRY_CODE", countryCodeInput.getText().toString());
        args.putString("PHONE_VALIDATION_PHONE_NUMBER", phoneInput.getText().toString());
        dialog.setArguments(args);
        dialog.setListener(new PhoneNumberValidationDialog.ValidationListener() {
            @Override
            public void onCancelled() {
                // Cancelling counts as not validated. Any exception from the view updates is
                // logged, so the flag below is still cleared.
                try {
                    updateValidationStatus(0);
                } catch (Exception e) {
                    LogConfig.logger.error(e, "Could not set phone number validation status");
                }
                validationInProgress = false;
            }

            @Override
            public void onValidated(String countryCode, String phoneNumber, int state) {
                updateValidationStatus(state);
                validationInProgress = false;
            }
        });
        dialog.show(getSupportFragmentManager(), "validatePhoneNumber");
        // Set after show, so the receiver ignores later validation broadcasts until a listener
        // callback clears it.
        validationInProgress = true;
    }

    private void uploadProfileImage(Bitmap bitmap) {
        // Nothing happens for a null bitmap or a missing profile. Size and dimensions go to
        // analytics before the upload, and the bitmap is shown right away.
        if (bitmap != null && profile != null) {
            Bundle params = new Bundle();
            params.putInt("image_bytes", bitmap.getByteCount());
            params.putInt("image_width", bitmap.getWidth());
            params.putInt("image_height", bitmap.getHeight());
            Analytics.instance.logEventWithParams("user_image_upload", params);
            profileManager.uploadPhoto(bitmap, profile.uuid);
            profileImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the country picker's OK result with data is handled here; super has already seen
        // every result above.
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 2) {
            onCountryResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // Without changes, or without a loaded profile, the caller gets RESULT_CANCELED and
        // nothing is saved.
        if (hasChanges && profile != null) {
            String name = nameInput.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                name = name.trim();
            }
            profile.firstName = name;
            String countryCode = countryCodeInput.getText().toString();
            if (!TextUtils.isEmpty(countryCode)) {
                countryCode = countryCode.trim();
            }
            String number = phoneInput.getText().toString();
            if (!TextUtils.isEmpty(number)) {
                number = number.trim();
            }
            // The full number is the code text plus the trimmed digits: "+49" and "12345" give
            // "+4912345". An empty number removes both phone fields from the profile.
            if (!TextUtils.isEmpty(number)) {
                if (profile.phoneContact == null) {
                    profile.phoneContact = new PhoneContactAddress(
                            countryCode,
                            countryCode + number,
                            validationState
                    );
                } else {
                    profile.phoneNumber = countryCode + number;
                    profile.phoneContact.countryCode = countryCode;
                    profile.phoneContact.phoneNumber = countryCode + number;
                    profile.phoneContact.validationStatus = validationState;
                }
            } else {
                profile.phoneNumber = null;
                profile.phoneContact = null;
            }
            // The email field is not copied back. Only the name, the phone and the image changes
            // made in onImagePicked or onImageCaptured reach saveUser.
            profileManager.saveUser(profile);
            Intent resultIntent = new Intent();
            // 0 tells the caller the image did not change; otherwise it receives the new image
            // time in milliseconds.
            long lastModifiedTime = imageUpdated ? profile.imageLastModified.getTime() : 0L;
            resultIntent.putExtra(
                    "EXTRA_LONG_PROFILE_IMAGE_UPDATED",
                    lastModifiedTime
            );
            resultIntent.putExtra(
                    "EXTRA_INT_VALIDATION_STATUS",
                    validationState
            );
            setResult(Activity.RESULT_OK, resultIntent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        // setResult has to run before this call, which finishes the activity and delivers the
        // result.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before loadProfile, which calls profileManager.
        getAppComponent().injectProfileActivity(this);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setButtonVisible(true);
        colorWhite = ContextCompat.getColor(this, R.color.white);
        colorBlue = ContextCompat.getColor(this, R.color.blue);
        colorOrange = ContextCompat.getColor(this, R.color.orange);
        colorGrey = ContextCompat.getColor(this, R.color.brightGrey);
        profileImage = findViewById(R.id.profile_add_image);
        nameInput = findViewById(R.id.profile_firstname);
        countryCodeInput = findViewById(R.id.profile_phone_country);
        phoneInput = findViewById(R.id.profile_phone);
        validationButton = findViewById(R.id.phone_number_validation);
        validationStatusView = findViewById(R.id.phone_number_validation_status);
        emailInput = findViewById(R.id.profile_mail);
        profileImage.setOnClickListener(this::onImageClick);

        // The views and colors above must be ready, because loadProfile ends in
        // updateValidationStatus. It runs before the watchers are added so the initial fill does
        // not count as an edit.
        loadProfile();
        // After a recreation, the saved text replaces the freshly loaded values. The saved change
        // flag is ORed in, so changes found while loading are kept too.
        if (savedInstanceState != null) {
            nameInput.setText(savedInstanceState.getString("STATE_STRING_NAME"));
            countryCodeInput.setText(savedInstanceState.getString("STATE_STRING_PHONE_COUNTRY"));
            phoneInput.setText(savedInstanceState.getString("STATE_STRING_PHONE"));
            updateValidationStatus(savedInstanceState.getInt("STATE_INT_VALIDATION_STATUS"));
            hasChanges = hasChanges || savedInstanceState.getBoolean("STATE_BOOL_HAS_CHANGES");
            imageUpdated = savedInstanceState.getBoolean("STATE_BOOL_IMAGE_UPDATED");
        }
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // not needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // not needed
            }

            @Override
            public void afterTextChanged(Editable s) {
                hasChanges = true;
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // not needed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // not needed
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Editing the number makes it unvalidated again, and the button is enabled or
                // disabled as the field fills or empties.
                hasChanges = true;
                updateValidationStatus(0);
            }
        });
        countryCodeInput.setOnClickListener(this::openCountrySelection);
        validationButton.setOnClickListener(this::onValidateClick);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button takes the same save path as back.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keys must match those read back in onCreate.
        outState.putString("STATE_STRING_NAME", nameInput.getText().toString());
        outState.putString("STATE_STRING_PHONE_COUNTRY", countryCodeInput.getText().toString());
        outState.putString("STATE_STRING_PHONE", phoneInput.getText().toString());
        outState.putInt("STATE_INT_VALIDATION_STATUS", validationState);
        outState.putBoolean("STATE_BOOL_HAS_CHANGES", hasChanges);
        outState.putBoolean("STATE_BOOL_IMAGE_UPDATED", imageUpdated);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void registerReceivers() {
        // Each stored-user change reloads the fields, which overwrites what the user typed.
        registerReceiver("FILTER_USER_CHANGED", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loadProfile();
            }
        });
        registerReceiver("FILTER_PHONENUMBER_VALIDATION_COMPLETE", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Clears the indicator turned on by onValidateClick, even when the rest is
                // skipped.
                setLoading(false);
                // While the code dialog is open, or for broadcasts flagged as code validation,
                // nothing else happens.
                if (validationInProgress) {
                    return;
                }
                boolean isCodeFailure =
                        intent.getBooleanExtra("EXTRA_BOOL_PHONENUMBER_CODE_VALIDATION", false);
                if (isCodeFailure) {
                    return;
                }
                boolean isPhoneNumberValid = intent.getBooleanExtra("EXTRA_BOOL_PHONENUMBER_VALID", false);
                if (isPhoneNumberValid) {
                    String correctedNumber = intent.getStringExtra("EXTRA_STRING_PHONENUMBER_CORRECTED");
                    // Shows the corrected number without the code. Setting the text fires the
                    // phone watcher, which resets validation to 0 before the dialog opens.
                    phoneInput.setText(correctedNumber.replace(countryCodeInput.getText(), ""));
                    showPhoneValidationDialog();
                } else {
                    // An invalid number is marked not supported (state 2) and counts as an edit,
                    // so it is saved on back.
                    showNotSupportedDialog();
                    updateValidationStatus(2);
                    hasChanges = true;
                }
            }
        });
    }

    @Override
    public void onImagePicked(Uri path) {
        // Assumes profile is loaded. The timestamp is set before the upload and passed to the
        // image loader, and imageUpdated makes onBackPressed return it.
        profile.imageLastModified = new Date();
        profile.markImageChanged();
        hasChanges = true;
        imageUpdated = true;
        Bitmap bitmap = imageHelper.getBitmapFromUri(path, getContentResolver(), true);
        uploadProfileImage(bitmap);
        imageHelper.loadCircleFromUri(path, profile.uuid, profile.imageLastModified.getTime(), profileImage);
    }

    @Override
    public void onImageCaptured(String path) {
        // Same steps as onImagePicked, for a file path instead of a Uri.
        profile.imageLastModified = new Date();
        profile.markImageChanged();
        hasChanges = true;
        imageUpdated = true;
        Bitmap bitmap = imageHelper.getBitmap(path, true);
        uploadProfileImage(bitmap);
        imageHelper.loadCircleWithKey(path, profile.uuid, profile.imageLastModified.getTime(), profileImage);
    }

    @Override
    public void onImageRemoved() {
        // not used
    }
}
