/*
 * Lets the user change the account password, or set a new one when the account holds a temporary
 * password; in that case the current-password field is hidden and not sent. On each resume the
 * fragment loads the account email through AccountSettingsManager unless it is already cached. It
 * shows a progress layout while loading, then either the form or an error layout with retry. The
 * results of the email fetch, the forgot-password requests and the password change all arrive in
 * onEvent after the fragment registers as an observer. Most outcomes restore the form and add a
 * field error or a dialog, while success dismisses the screen.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EmailStatus;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.data.rpc.RpcErrorType;

public class PasswordSettingsFragment extends BaseEditFragment implements EventListener {
    /**
     * Filled by PasswordSettingsFragmentInjector. The ping holder supplies the temporary-password
     * and email-status flags, and the settings manager performs the requests.
     */
    SessionManager.PingHolder accountManager;
    AccountSettingsManager passwordManager;

    /**
     * The cached account email. It stays null until the fetch completes, which also tells onResume
     * whether to fetch it. It fills in the reset and validation messages.
     */
    private String email;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);
        final View view = inflater.inflate(R.layout.password_settings_fragment, container, false);
        view.setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());

        // hasTempPassword reads the injected ping holder, so injection has to happen before this
        // check.
        if (hasTempPassword()) {
            // with a temporary password, don't ask for the current password
            view.findViewById(R.id.layoutCurrentPassword).setVisibility(View.GONE);
            view.findViewById(R.id.editTextCurrentPassword).setVisibility(View.GONE);
        }

        // forgot password link
        final TextView forgotButton = (TextView) view.findViewById(R.id.textViewForgotPassword);
        // The link goes through resendValidation, which sends either a reset mail or a validation
        // resend depending on the email status.
        forgotButton.setOnClickListener(v -> onForgotPasswordClicked(v));

        // handle form changed
        TextWatcher formChangeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDirtyState();
                updateSaveButton();
            }
        };

        final EditText currentPasswordEdit = (EditText) view.findViewById(R.id.editTextCurrentPassword);
        final EditText newPasswordEdit = (EditText) view.findViewById(R.id.editTextNewPassword);
        final EditText retypeNewEdit = (EditText) view.findViewById(R.id.editTextRetypeNewPassword);
        // An edit in any of the three fields recomputes the dirty flag and then the save button,
        // which reads that flag.
        currentPasswordEdit.addTextChangedListener(formChangeWatcher);
        newPasswordEdit.addTextChangedListener(formChangeWatcher);
        retypeNewEdit.addTextChangedListener(formChangeWatcher);

        // handle enter key
        retypeNewEdit.setOnKeyListener((v, keyCode, event) -> onRetypeKey(v, keyCode, event));

        // save button
        final ProgressButton saveButton = (ProgressButton) view.findViewById(R.id.buttonSave);
        saveButton.setOnClickListener(v -> onSaveClicked(v));

        return view;
    }

    private void onForgotPasswordClicked(final View v) {
        resendValidation();
    }

    private boolean onRetypeKey(final View v, final int keyCode, final KeyEvent event) {
        // Only the key release counts, so one Enter press submits once rather than on both key
        // down and key up.
        if (event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
                submitPassword();
                return true;
        }

        return false;
    }

    private void onSaveClicked(final View v) {
        submitPassword();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The form waits for the email because the reset and validation messages need it. Once the
        // email is cached, a resume shows the form straight away.
        if (email == null) {
            showProgress();
            requestEmail();
        } else {
            showForm();
        }
    }

    @Override
    public void onEvent(final Event event) {
        // All branches except the email-fetch failure and the change success call showForm first,
        // and most then report the outcome.
        if (event.getType() == EventType.SETTINGS_EMAIL_GET_COMPLETED) {
            // The event data is the email string. Caching it means later resumes skip the fetch.
            email = (String) event.getData();
            showForm();
        } else if (event.getType() == EventType.SETTINGS_EMAIL_GET_FAILED) {
            showError();
        } else if (event.getType() == EventType.SETTINGS_EMAIL_VALIDATION_RESEND_SUCCEEDED) {
            showForm();
            showEmailValidationSent();
        } else if (event.getType() == EventType.SETTINGS_EMAIL_VALIDATION_RESEND_FAILED) {
            showForm();
            showDefaultAlert();
        } else if (event.getType() == EventType.FUNNEL_PASSWORD_FORGOT_EMAIL_SUCCEEDED) {
            showForm();
            showPasswordResetSent();
        } else if (event.getType() == EventType.FUNNEL_PASSWORD_FORGOT_EMAIL_FAILED) {
            showForm();
            showDefaultAlert();
        } else if (event.getType() == EventType.SETTINGS_PASSWORD_CHANGE_ERROR_ALL_FIELDS_REQUIRED) {
            showForm();
            showEmptyFieldErrors();
        } else if (event.getType() == EventType.SETTINGS_PASSWORD_CHANGE_ERROR_DO_NOT_MATCH) {
            showForm();
            showPasswordMismatch();
        } else if (event.getType() == EventType.SETTINGS_PASSWORD_CHANGE_FAILED) {
            showForm();
            // A Validation error shows the response's own message as-is; any other error type gets
            // the generic alert.
            final RPCResponse response = (RPCResponse) event.getData();
            if (response.getErrorType() == RpcErrorType.Validation) {
                showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                        .setMessage(response.getMessage())
                        .build());
            } else {
                showDefaultAlert();
            }
        } else if (event.getType() == EventType.SETTINGS_PASSWORD_CHANGE_SUCCEEDED) {
            // Success closes the screen directly; the form is not restored.
            dismissFragment();
        }
    }

    @Override
    protected String getSectionTitle() {
        return getString(R.string.Password);
    }

    private boolean hasTempPassword() {
        // Because the comparison is against Boolean.TRUE, a null value counts as no temporary
        // password.
        return accountManager.getPing().getHasTempPassword() == Boolean.TRUE;
    }

    private void showEmptyFieldErrors() {
        final EditText currentPasswordEdit = (EditText) getView().findViewById(R.id.editTextCurrentPassword);
        final EditText newPasswordEdit = (EditText) getView().findViewById(R.id.editTextNewPassword);
        final EditText retypeEdit = (EditText) getView().findViewById(R.id.editTextRetypeNewPassword);

        final String message = getString(R.string.all_fields_required);

        // Only the first empty field in form order gets the error. For example, with the current
        // password filled and both new fields empty, only the new-password field is marked. The
        // current field is skipped with a temporary password because it is hidden.
        if (!hasTempPassword() && TextUtils.isEmpty(currentPasswordEdit.getText().toString())) {
            currentPasswordEdit.setError(message);
        } else if (TextUtils.isEmpty(newPasswordEdit.getText().toString())) {
            newPasswordEdit.setError(message);
        } else if (TextUtils.isEmpty(retypeEdit.getText().toString())) {
            retypeEdit.setError(message);
        }
    }

    private void showPasswordMismatch() {
        final EditText retypeEdit = (EditText) getView().findViewById(R.id.editTextRetypeNewPassword);
        retypeEdit.setError(getString(R.string.Passwords_Do_Not_Match));
    }

    private void showEmailValidationSent() {
        // Without a fetched email there is nothing to fill in, so no dialog appears.
        if (email == null) {
            return;
        }

        // String.format places the email into the localized template.
        final String message = String.format(getString(R.string.check_email_for_validation), email);
        showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.ALERT)
                .setMessage(message)
                .build());
    }

    private void showPasswordResetSent() {
        if (email == null) {
            return;
        }

        final String message = String.format(getString(R.string.password_reset), email);
        showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.INFO)
                .setMessage(message)
                .build());
    }

    private void showProgress() {
        // The form, error and progress layouts are exclusive: showProgress, showError and showForm
        // each show one layout and hide the other two.
        getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
    }

    private void showError() {
        getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
        final View layoutError = getView().findViewById(R.id.layoutError);
        layoutError.setVisibility(View.VISIBLE);
        // Tapping anywhere on the error layout retries the email fetch.
        layoutError.setOnClickListener(v -> onRetryClicked(v));
    }

    private void onRetryClicked(final View v) {
        showProgress();
        requestEmail();
    }

    private void showForm() {
        // Re-enables the inputs disabled by submitPassword and stops the button's progress
        // indicator, unless a change is still out (sent before the screen was turned): its answer gives them back.
        final boolean changePending = passwordManager.isAwaitingPasswordChange();
        ViewUtils.setViewEnabledRecursive(getView(), !changePending);
        final ProgressButton saveButton = (ProgressButton) getView().findViewById(R.id.buttonSave);
        saveButton.setShowProgressIndicator(changePending);

        getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutForm).setVisibility(View.VISIBLE);

        // This runs last so the save button ends up enabled only when the form is dirty, whatever
        // the recursive enable above set.
        updateSaveButton();
    }

    private void updateDirtyState() {
        // update dirty state
        final EditText currentPasswordEdit = (EditText) getView().findViewById(R.id.editTextCurrentPassword);
        final EditText newPasswordEdit = (EditText) getView().findViewById(R.id.editTextNewPassword);
        final EditText retypeNewEdit = (EditText) getView().findViewById(R.id.editTextRetypeNewPassword);
        // The current-password field counts too. When it is hidden for a temporary password, it
        // cannot be typed into and so does not make the form dirty.
        final boolean dirty = !TextUtils.isEmpty(currentPasswordEdit.getText().toString()) || !TextUtils.isEmpty(newPasswordEdit.getText().toString()) ||
                !TextUtils.isEmpty(retypeNewEdit.getText().toString());
        setDirty(dirty);
    }

    private void updateSaveButton() {
        final ProgressButton saveButton = (ProgressButton) getView().findViewById(R.id.buttonSave);
        saveButton.setEnabled(isDirty());
    }

    private void requestEmail() {
        // Registration comes before the request so that the request's result event can reach
        // onEvent.
        registerObserver(passwordManager);
        passwordManager.requestEmail();
    }

    private void resendValidation() {

        registerObserver(passwordManager);
        registerObserver(CyderixApplication.getInstance().getProfileManager());

        // A validated email gets a password reset mail through the funnel manager and needs the
        // fetched address; otherwise the wizard resend path is used.
        if (EmailStatus.Validated.equals(accountManager.getPing().getEmailStatus())) {
            // With no email fetched yet, the link does nothing: no request is sent and no message
            // is shown.
            if( email == null ) {
                return;
            }
            CyderixApplication.getInstance().getProfileManager().requestPasswordReset(email);
        } else {
            passwordManager.resendEmailValidationFromWizard(false);
        }
    }

    private void submitPassword() {
        final ProgressButton saveButton = (ProgressButton) getView().findViewById(R.id.buttonSave);
        // The inputs stay disabled and the button stays busy until an event handled in onEvent
        // calls showForm or dismisses the screen. No checks happen here; empty or mismatched
        // fields go to the manager, and the outcome comes back through onEvent.
        saveButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

        final EditText currentPasswordEdit = (EditText) getView().findViewById(R.id.editTextCurrentPassword);
        final EditText newPasswordEdit = (EditText) getView().findViewById(R.id.editTextNewPassword);
        final EditText retypeNewEdit = (EditText) getView().findViewById(R.id.editTextRetypeNewPassword);

        String oldPassword = currentPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        String repeatNewPassword = retypeNewEdit.getText().toString();

        registerObserver(passwordManager);
        if (hasTempPassword()) {
            // with a temporary password, the current password is not sent
            passwordManager.setPassword(newPassword, repeatNewPassword);
        } else {
            passwordManager.changePassword(oldPassword, newPassword, repeatNewPassword);
        }
    }

    @Override
    public String getTrackingName() {
        return "settings - password";
    }

}
