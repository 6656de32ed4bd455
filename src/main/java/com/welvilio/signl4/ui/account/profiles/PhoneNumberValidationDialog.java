/*
 * Shows a dialog that asks for the verification code sent to the phone number passed in the
 * arguments, and reports the result to a ValidationListener. A complete code from CodeInputView
 * goes to validateCode, which shows loading and calls createUser. The outcome comes back as a
 * local broadcast, which validationReceiver handles. On success the dialog notifies onValidated
 * and dismisses itself; otherwise the code field shakes. The receiver is built in onStart and
 * registered there and again in onResume, and it is unregistered in onPause. setArguments must run
 * before the dialog is shown, because onCreateDialog formats the description from the stored
 * country code and number.
 */
package com.welvilio.signl4.ui.account.profiles;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welvilio.signl4.R;
import com.welvilio.signl4.adapters.BaseDialogFragment;
import com.welvilio.signl4.managers.auth.UserManager;
import com.welvilio.signl4.ui.controls.CodeInputView;
import com.welvilio.signl4.utils.Analytics;

import javax.inject.Inject;

public class PhoneNumberValidationDialog extends BaseDialogFragment {

    @Inject
    UserManager accountManager;

    private CodeInputView codeInput;
    /**
     * Built in onStart, so it is non-null by the time onResume or onPause runs in the usual
     * fragment lifecycle.
     */
    private BroadcastReceiver validationReceiver;
    /**
     * Guards registerReceiver, which is called from both onStart and onResume, so the same
     * receiver is not added twice. onPause clears it.
     */
    private boolean receiverRegistered;
    private ValidationListener listener;

    private String countryCode;
    private String phoneNumber;

    /**
     * Sends the same number to updateProfile again to request a new code, then disables the button
     * so it can be used only once while this dialog exists.
     */
    private void resendCode(View view) {
        accountManager.updateProfile(countryCode, phoneNumber);

        Bundle eventBundle = new Bundle();
        eventBundle.putString("method", "resend");
        Analytics.instance.logEventWithParams("user_phonenumber_validation", eventBundle);

        view.setEnabled(false);
    }

    /**
     * Loading stays on until the receiver gets the validation broadcast, which turns it off.
     */
    private void validateCode(String code) {
        setLoading(true);
        accountManager.createUser(countryCode, phoneNumber, code);
    }

    /**
     * Unlike onCancel, this path runs for the in-dialog button and then dismisses explicitly.
     */
    private void onCancelClick(View v) {
		if (listener != null)
			listener.onCancelled();

        dismiss();
	}

    private void registerReceiver() {
        FragmentActivity activity = getActivity();
        if (activity != null && !receiverRegistered) {
            LocalBroadcastManager.getInstance(activity)
                    .registerReceiver(validationReceiver, new IntentFilter("FILTER_PHONENUMBER_VALIDATION_COMPLETE"));
            receiverRegistered = true;
        }
    }

    @Override
    public void onPause() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            LocalBroadcastManager.getInstance(activity)
                    .unregisterReceiver(validationReceiver);
            receiverRegistered = false;
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        registerReceiver();

        codeInput.requestFocus();
    }

    @Override
    public void onStart() {
        super.onStart();

		validationReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// The same action can carry other phone-number messages; only those flagged as a
				// code-validation result are handled here.
				if (!intent.getBooleanExtra("EXTRA_BOOL_PHONENUMBER_CODE_VALIDATION", false)) {
					// Not our message;
					return;
				}
					
				setLoading(false);

                boolean valid = intent.getBooleanExtra("EXTRA_BOOL_PHONENUMBER_VALID", false);

                Bundle eventBundle = new Bundle();
                eventBundle.putString("method", "validate");
                eventBundle.putBoolean("success", valid);
                Analytics.instance.logEventWithParams(
                        "user_phonenumber_validation", eventBundle);

				if (valid) {
                    if (listener != null)
                        listener.onValidated(countryCode, phoneNumber, 1);

                    dismiss();
				} else {
                    // On a wrong code the dialog stays open so the user can type again.
                    codeInput.playShakeAnimation();
                }

                setLoading(false);
			}
		};

        registerReceiver();
    }

    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder alert = new AlertDialog.Builder(requireContext(), R.style.DefaultDialog);

        Analytics.instance.logScreenView("Phone number validation dialog", "PhoneNumberValidationDialog");

		LayoutInflater factory = LayoutInflater.from(getActivity());
		View alertView = factory.inflate(R.layout.dialog_phonenumber_validation,
				null);

        alert.setView(alertView);

		TextView description = alertView.findViewById(R.id.phonenumber_validation_description);
		description.setText(getString(R.string.phonenumber_validation_description, countryCode, phoneNumber));

        Button resendButton = alertView.findViewById(R.id.phonenumber_validation_resend);
        if (resendButton != null) {
            resendButton.setOnClickListener(this::resendCode);
        }

        // Kept as a field so onResume can focus it and the receiver can shake it; it must be set
        // here before onResume runs.
        codeInput = alertView.findViewById(R.id.phonennumber_validation_code);
        // Fires once the user has entered the full code, which starts validation without a submit
        // button.
        codeInput.setInputCompleteListener(this::validateCode);

		Button cancelButton = alertView
				.findViewById(R.id.phonenumber_validation_cancel);
		if (cancelButton != null) {
			cancelButton.setOnClickListener(this::onCancelClick);
		}
		return alert.create();
    }

	public void setListener(ValidationListener listener){
		this.listener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getAppComponent().injectPhoneNumberValidationDialog(this);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (this.listener != null) {
			this.listener.onCancelled();
		}
		super.onCancel(dialog);
	}

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        // Both values are read at once, so args must be non-null; they are later used by the
        // description text, resend and createUser.
        countryCode = args.getString("PHONE_VALIDATION_COUNTRY_CODE");
        phoneNumber = args.getString("PHONE_VALIDATION_PHONE_NUMBER");
    }

	public abstract static class ValidationListener {
		public abstract void onCancelled();
		public abstract void onValidated(String countryCode, String phoneNumber, int validationState);
	}
}
