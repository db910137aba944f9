/*
 * A password reset form shown as restriction content. Save disables the whole view, shows the
 * button's progress, and passes both typed fields to the injected AccountSettingsManager. The
 * outcome comes back to onEvent as events. The two validation errors and a failure end the loading
 * state and show an alert; success dismisses the fragment. The manager is injected through the
 * login component in onCreateView, before any click can reach it.
 */
package com.cyderix.cyderix.ui.fragments.flirtrestriction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import javax.inject.Inject;

public class PasswordResetFlirtRestrictionFragment extends BaseFragment implements EventListener {

    /**
     * Filled by the login component in onCreateView and null until then.
     */
    @Inject
    AccountSettingsManager passwordManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CyderixApplication cyderixApplication = (CyderixApplication) getActivity().getApplication();
        // Injection comes before inflation so that passwordManager is set before Save can be
        // clicked. It needs an attached activity, because getActivity is dereferenced here.
        cyderixApplication.getLoginComponent().inject(this);

        View view = inflater.inflate(R.layout.password_reset_flirt_restriction_fragment, container, false);
        ProgressButton progressButtonSave = (ProgressButton) view.findViewById(R.id.progressButtonSave);
        progressButtonSave.setOnClickListener((v) -> {
          this.onSaveClicked(v);
        });

        return view;
    }

    private void onSaveClicked(View v) {
        // Progress is shown before the request goes out, so the form is already disabled while it
        // is pending.
        showProgress();
        submitPasswordChange();
    }

    @Override
    public void onEvent(@NonNull Event event) {
        if (event.getType() == EventType.SETTINGS_PASSWORD_CHANGE_ERROR_ALL_FIELDS_REQUIRED) {
            // hideProgress ends the loading state: it re-enables the view and hides the indicator.
            hideProgress();
            showAllFieldsRequiredError();
        } else if (event.getType() == EventType.SETTINGS_PASSWORD_CHANGE_ERROR_DO_NOT_MATCH) {
            hideProgress();
            showPasswordMismatchError();
        } else if (event.getType() == EventType.SETTINGS_PASSWORD_CHANGE_FAILED) {
            hideProgress();
            // A failure event may carry an RPCResponse whose message is shown. Without one, the
            // inherited showDefaultAlert is used instead.
            RPCResponse response = (RPCResponse) event.getData();
            if (response != null) {
                showErrorDialog(response.getMessage());
            } else {
                showDefaultAlert();
            }
        } else if (event.getType() == EventType.SETTINGS_PASSWORD_CHANGE_SUCCEEDED) {
            // Success skips hideProgress and dismisses directly. Any other event type is ignored.
            dismissFragment();
        }
    }

    private void hideProgress() {
        ViewUtils.setViewEnabledRecursive(getView(), true);

        // The button is looked up again on each call rather than kept in a field, so getView must
        // still be non-null when the event arrives.
        ProgressButton progressButtonSave = (ProgressButton) getView().findViewById(R.id.progressButtonSave);
        progressButtonSave.setShowProgressIndicator(false);
    }

    private void showProgress() {
        ViewUtils.setViewEnabledRecursive(getView(), false);

        ProgressButton progressButtonSave = (ProgressButton) getView().findViewById(R.id.progressButtonSave);
        progressButtonSave.setShowProgressIndicator(true);
    }

    private void submitPasswordChange() {
        EditText editTextPassword = (EditText) getView().findViewById(R.id.editTextPassword);
        EditText editTextConfirmPassword = (EditText) getView().findViewById(R.id.editTextConfirmPassword);

        String password = editTextPassword.getText().toString();
        String confirmPassword = editTextConfirmPassword.getText().toString();

        // No local check: empty or mismatched fields are sent as typed, and such errors come back
        // as events handled in onEvent.
        registerObserver(passwordManager);
        passwordManager.setPassword(password, confirmPassword);
    }

    private void showAllFieldsRequiredError() {
        String message = getString(R.string.all_fields_required);
        showErrorDialog(message);
    }

    private void showPasswordMismatchError() {
        String message = getString(R.string.passwords_do_not_match_message);
        showErrorDialog(message);
    }

    private void showErrorDialog(String message) {
        // Each error builds a new ALERT dialog holding only the message text.
        MessageDialogFragment errorDialog = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(message)
                .build();
        showDialogFragment(errorDialog);
    }

    @Override
    public String getTrackingName() {
        return "FlirtRestriction_PasswordReset";
    }
}
