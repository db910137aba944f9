/*
 * Lets a user set a new password, either as a step of the profile wizard or outside it, and sends
 * it through the session's account settings manager. The save button is enabled only while the
 * field is non-empty, and Enter submits under the same rule. Submitting disables the view and
 * waits for the password-change events. onEvent resets the form on failure and finishes the page
 * on success. isWizard switches the tracking name and the wizard analytics.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.ProfileWizardHiveEventDataBuilder;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class PasswordFragment extends FunnelBaseFragment implements CompoundButton.OnCheckedChangeListener {
    /**
     * Font captured from the password field so the visibility toggle can restore it after each
     * input type change.
     */
    private Typeface originalTypeface;

    @Override
    public String getTrackingName() {
        return isWizard() ? "wizard/password" : "/resetpassword";
    }

    @Override
    protected int getHeaderTextRes() {
        return R.string.Create_A_Password_To_Keep_Connecting_With_Singles;
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    @Override
    protected View createChildView(LayoutInflater inflater) {
        final View view = inflater.inflate(R.layout.password_fragment, null);

        // In wizard mode, the screen is tracked and reported to the wizard manager as SHOWN. The
        // activity is cast to ProfileWizardActivity for this.
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardPasswordShown);
            final ProfileWizardActivity activity = (ProfileWizardActivity) getActivity();
            if (activity != null && activity.getProfileWizardManager() != null) {
                activity.getProfileWizardManager().submitStep(FunnelAction.SHOWN, null);
            }
        }

        final Switch showPasswordSwitch = (Switch) view.findViewById(R.id.switchShowPassword);

        showPasswordSwitch.setOnCheckedChangeListener(this);

        view.findViewById(R.id.buttonSave).setOnClickListener(this::setupHeader);

        final SessionManager session = CyderixApplication.getInstance().getUserSession();
        // The account email is shown only when a session exists; otherwise its container is
        // hidden.
        if (session != null) {
            final TextView emailField = (TextView) view.findViewById(R.id.text_email);
            emailField.setText(session.getCurrentUser().getEmail());

        } else {
            view.findViewById(R.id.container_email).setVisibility(View.GONE);
        }

        final EditText editTextNewPassword = (EditText) view.findViewById(R.id.editTextNewPassword);
        this.originalTypeface = editTextNewPassword.getTypeface();
        editTextNewPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Recomputes the save button state after every edit.
                PasswordFragment.this.showTermsOfService();
            }
        });
        editTextNewPassword.setOnKeyListener(this::onEnterKeyPressed);

        return view;
    }

    private void setupHeader(final View view) {
        onConsentSaved();
    }

    private boolean onEnterKeyPressed(final View view, final int i, final KeyEvent keyEvent) {
        // Enter submits only while the save button is enabled, which means the field is non-empty.
        // Other keys pass through to the field.
        final ProgressButton buttonSave = (ProgressButton) getView().findViewById(R.id.buttonSave);

        if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_ENTER && buttonSave.isEnabled()) {
            onConsentSaved();
            return true;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean visible) {
        final EditText editTextNewPassword = (EditText) getView().findViewById(R.id.editTextNewPassword);

        // Spaces are stripped on each toggle, so "a b" becomes "ab". In wizard mode, each
        // direction is also tracked.
        final String currentPassword = editTextNewPassword.getText().toString().replaceAll(" ", "");
        if (visible) {
            editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            editTextNewPassword.setTypeface(this.originalTypeface);
            if (isWizard()) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardPasswordShowPassword);
            }

        } else {
            editTextNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            editTextNewPassword.setTypeface(this.originalTypeface);
            if (isWizard()) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardPasswordHidePassword);
            }
        }
        // It is necessary to do "setSelection" because the line above resets the cursor position.
        editTextNewPassword.setText(currentPassword);
        editTextNewPassword.setSelection(currentPassword.length());
    }

    private void onConsentSaved() {
        final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        // Without a session, nothing happens and the form stays enabled.
        if (userSession == null) {
            return;
        }

        final ProgressButton buttonSave = (ProgressButton) getView().findViewById(R.id.buttonSave);
        buttonSave.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

        final EditText editTextNewPassword = (EditText) getView().findViewById(R.id.editTextNewPassword);
        final String newPassword = editTextNewPassword.getText().toString();

        // Registered before the request so the success or failure event reaches onEvent.
        registerObserver(userSession.getAccountSettingsManager());
        userSession.getAccountSettingsManager().setPasswordFromWizard(newPassword, this.isWizard());
    }

    private void showTermsOfService() {
        final ProgressButton buttonSave = (ProgressButton) getView().findViewById(R.id.buttonSave);
        final EditText editTextNewPassword = (EditText) getView().findViewById(R.id.editTextNewPassword);
        String newPass = editTextNewPassword.getText().toString();

        // Any non-empty text enables saving, including text made only of spaces.
        if (newPass.isEmpty()) {
            buttonSave.setEnabled(false);
        } else {
            buttonSave.setEnabled(true);
        }
    }

    /**
     * Resets after a failed change: stops the progress indicator, re-enables the view and clears
     * the field. Clearing the field disables the save button again.
     */
    private void showPrivacyPolicy() {
        final ProgressButton buttonSave = (ProgressButton) getView().findViewById(R.id.buttonSave);
        buttonSave.setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(getView(), true);
        final EditText editTextNewPassword = (EditText) getView().findViewById(R.id.editTextNewPassword);
        editTextNewPassword.setText("");
        showTermsOfService();
    }

    @Override
    public void onEvent(final Event event2) {
        // A failure resets the form and shows the server message. A success tracks the wizard page
        // when in wizard mode and finishes with FINISH_REQUEST.
        if (event2.getType() == EventType.SETTINGS_PASSWORD_CHANGE_FAILED) {
            this.showPrivacyPolicy();
            final RPCResponse response = (RPCResponse) event2.getData();
            this.showAlert(response.getMessage());
        } else if (event2.getType() == EventType.SETTINGS_PASSWORD_CHANGE_SUCCEEDED) {
            if (isWizard()) {
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardPageCompleted,
                    new ProfileWizardHiveEventDataBuilder().setWizardPage(getTrackingName()));
            }
            goToPage(FunnelBaseFragment.FINISH_REQUEST);
        }
    }

    @Override
    protected void onFragmentActive() {
        ViewUtils.clearFocus();
    }
}
