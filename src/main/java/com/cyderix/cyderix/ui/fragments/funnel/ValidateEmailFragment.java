/*
 * Asks the user to confirm their email address and offers three ways forward: Continue, which
 * re-fetches the funnel steps; changing and resending the address; and adding Facebook. Each
 * button disables the whole form and shows a progress indicator on the pressed button. It then
 * registers this fragment as a listener with the matching manager and starts the request. Results
 * come back through onEvent or update, which re-enable the form and show an alert on failure. The
 * change-email form's open or closed state is held only in the email field's visibility, so that
 * field is both input and state.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EmailStatus;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.fragments.settings.SettingsListFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.holoeverywhere.LayoutInflater;

public class ValidateEmailFragment extends ZFragment implements Listener, EventListener {

    @Override
    protected String getScreenName() {
        return "LoginValidateEmail";
    }

    /**
     * Unregisters from the Facebook manager, and from the settings manager when a session exists;
     * the null check is needed because the settings manager is reached through the session.
     */
    @Override
    protected void removeAsListener() {
        CyderixApplication.getApplication().getFacebookManager().removeListener(this);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            session.getSettingsManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.validate_email_fragment);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        // With no session the bare inflated view is returned: no text is filled in and no click
        // handler is attached, so every button on it does nothing.
        if (session != null) {
            // Runs each time the view is created, so recreating the view calls
            // requestEmailValidationResend again.
            session.getSettingsManager().requestEmailValidationResend();

            // The status string is null when the session has no ping, which leaves the
            // confirmation text view empty.
            String confirmationStatus = getConfirmationStatusStringForEmail(getUserEmailFromSession());

            setTextViewConfirmEmailText(view, confirmationStatus);
            setEditTextEmailText(view, getUserEmailFromSession());

            // The form is disabled before the fetch so further taps cannot start another request;
            // the FUNNEL_STEPS_GET_FAILED or FUNNEL_STEPS_GET_SUCCEEDED event re-enables it.
            view.findViewById(R.id.progressButtonContinue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewFormStateDisabledForContinueButtonRequest();

                    ViewUtils.hideKeyboard(getView());

                    CyderixApplication.getApplication().getFunnelManager().addListener(ValidateEmailFragment.this);
                    CyderixApplication.getApplication().getFunnelManager().fetchFunnelSteps();
                }
            });

            EditText emailField = (EditText) view.findViewById(R.id.editTextEmail);
            // Returning true marks the editor action as handled, so the keyboard's action key only
            // hides the keyboard and never submits the address.
            emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    ViewUtils.hideKeyboard(getView());

                    return true;
                }
            });

            // One button does two jobs: the first tap reveals the email field and relabels the
            // button Resend, and a tap while the field is visible submits the typed address.
            view.findViewById(R.id.progressButtonChangeEmail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isShowingChangeEmailForm()) {
                        submitEmailChangeRequest();
                    } else {
                        showChangeEmailForm();
                    }
                }
            });

            // The outcome of addMapping arrives as a FACEBOOK_* event in update, which either
            // re-enables the form or chains into a funnel-step fetch.
            view.findViewById(R.id.progressButtonFacebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewFormStateDisabledForFacebookButtonRequest();

                    ViewUtils.hideKeyboard(getView());

                    CyderixApplication.getApplication().getFacebookManager().addListener(ValidateEmailFragment.this);
                    CyderixApplication.getApplication().getFacebookManager().addMapping(getSupportActivity());
                }
            });

            // Tapping anywhere on the background layout dismisses the keyboard.
            view.findViewById(R.id.layoutValidateEmail).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewUtils.hideKeyboard(getView());
                }
            });

            // Logout is not immediate: it opens the confirmation dialog built by
            // SettingsListFragment.
            view.findViewById(R.id.textViewLogout).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmLogout();
                }
            });
        }

        return view;
    }

    @Override
    public void onResume() {
        // Funnel steps are fetched again every time the screen returns to the foreground. The
        // result event re-enables the form even though nothing here disabled it.
        super.onResume();

        CyderixApplication.getApplication().getFunnelManager().addListener(this);
        CyderixApplication.getApplication().getFunnelManager().fetchFunnelSteps();
    }

    /**
     * The managers that fire Event (FunnelManager, FacebookManager) reach update() through this.
     */
    @Override
    public void onEvent(Event event) {
        // Wraps the event's source, type and data in an Update, so events from both notification
        // systems go through the one handler below.
        update(new Update(event.getSource(), event.getType(), event.getData()));
    }

    @Override
    public void update(Update anUpdate) {
        // Dispatches by comparing the event with == against constants of two enums, EventType and
        // UpdateEvent; any other event is ignored. Every branch but FACEBOOK_ADD_SUCCEEDED
        // re-enables the form. That branch keeps the form disabled and starts a funnel-step fetch,
        // and the fetch's result event re-enables it.
        if (anUpdate.getEvent() == EventType.FACEBOOK_ADD_FAILED) {
            setViewFormStateReadyForInput();

            // The failure data is cast to RPCResponse, and its message is what the user sees.
            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            showAlertDialog(rpcResponse.getMessage());
        } else if (anUpdate.getEvent() == EventType.FACEBOOK_ADD_SUCCEEDED) {
            CyderixApplication.getApplication().getFunnelManager().addListener(this);
            CyderixApplication.getApplication().getFunnelManager().fetchFunnelSteps();
        } else if (anUpdate.getEvent() == EventType.FACEBOOK_CANCEL
                || anUpdate.getEvent() == EventType.FACEBOOK_ON_ERROR_TRIGGERED
                || anUpdate.getEvent() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED) {
            setViewFormStateReadyForInput();
        } else if (anUpdate.getEvent() == EventType.FUNNEL_STEPS_GET_FAILED) {
            setViewFormStateReadyForInput();

            showAlertDialog();
        } else if (anUpdate.getEvent() == EventType.FUNNEL_STEPS_GET_SUCCEEDED) {
            setViewFormStateReadyForInput();
        } else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_EMAIL_SET_FAILED) {
            setViewFormStateReadyForInput();

            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            showAlertDialog(rpcResponse.getMessage());
        } else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_EMAIL_SET_SUCCEEDED) {
            // The field is hidden first, but its text survives. The status line is then rebuilt
            // from that text, so it names the newly submitted address rather than the old session
            // email.
            hideChangeEmailForm();

            updateChangeEmailStatusStringFromEditTextEmail();

            setViewFormStateReadyForInput();
        }
    }

    /**
     * Returns null when there is no session; otherwise it returns the session user's email exactly
     * as stored.
     */
    private String getUserEmailFromSession() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session == null) {
            return null;
        }

        String userEmail = session.getUser().getEmail();

        if (userEmail == null) {
            userEmail = null;
        }

        return userEmail;
    }

    /**
     * Picks the bounced template when the ping reports EmailStatus.Bounced and the plain confirm
     * template otherwise, then formats the email into it. It returns null when there is no session
     * or no ping.
     */
    private String getConfirmationStatusStringForEmail(String email) {
        String s = null;

        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            Ping ping = session.getPing();

            if (ping != null) {
                String stringConfirmEmail;

                if (ping.getEmailStatus() == EmailStatus.Bounced) {
                    stringConfirmEmail = getString(R.string.confirm_bounced_email);
                } else {
                    stringConfirmEmail = getString(R.string.confirm_email);
                }

                s = String.format(stringConfirmEmail, email);
            }
        }

        return s;
    }

    /**
     * Takes the view as a parameter because onCreateView calls it before getView() returns the new
     * view.
     */
    private void setTextViewConfirmEmailText(View view, String text) {

        if (view != null) {
            TextView textViewConfirmEmail = (TextView) view.findViewById(R.id.textViewConfirmEmail);
            textViewConfirmEmail.setText(text);
        }
    }

    private void setEditTextEmailText(View view, String text) {

        if (view != null) {
            EditText emailField = (EditText) view.findViewById(R.id.editTextEmail);
            emailField.setText(text);
        }
    }

    /**
     * Sends the field's text as it stands. The listener is added before changeUserEmail so that
     * the SETTINGS_EMAIL_SET_* result reaches update.
     */
    private void submitEmailChangeRequest() {
        CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            setViewFormStateDisabledForResendButtonRequest();

            EditText editTextEmail = (EditText) getView().findViewById(R.id.editTextEmail);
            String newEmail = editTextEmail.getText().toString();

            session.getSettingsManager().addListener(this);
            session.getSettingsManager().changeUserEmail(newEmail);
        }
    }

    /**
     * Any visibility other than GONE counts as showing, so INVISIBLE counts too; with no view
     * attached the answer is false.
     */
    private boolean isShowingChangeEmailForm() {
        boolean isShowing = false;

        if (getView() != null) {
            EditText editTextEmail = (EditText) getView().findViewById(R.id.editTextEmail);

            if (editTextEmail.getVisibility() != View.GONE) {
                isShowing = true;
            }
        }

        return isShowing;
    }

    private void showChangeEmailForm() {

        if (getView() != null) {
            EditText editTextEmail = (EditText) getView().findViewById(R.id.editTextEmail);
            Button buttonChangeEmail = (Button) getView().findViewById(R.id.progressButtonChangeEmail);

            editTextEmail.setVisibility(View.VISIBLE);
            buttonChangeEmail.setText(R.string.Resend);
        }
    }

    private void hideChangeEmailForm() {
        if (getView() != null) {
            EditText editTextEmail = (EditText) getView().findViewById(R.id.editTextEmail);
            Button buttonChangeEmail = (Button) getView().findViewById(R.id.progressButtonChangeEmail);

            ViewUtils.hideKeyboard(getView());

            editTextEmail.setVisibility(View.GONE);
            buttonChangeEmail.setText(R.string.Change_Your_Email);
        }
    }

    private void updateChangeEmailStatusStringFromEditTextEmail() {
        if (getView() != null) {
            EditText editTextEmail = (EditText) getView().findViewById(R.id.editTextEmail);

            String emailSubmitted = editTextEmail.getText().toString();

            String statusText = getConfirmationStatusStringForEmail(emailSubmitted);

            setTextViewConfirmEmailText(getView(), statusText);
        }
    }

    private void confirmLogout() {
        ZDialogFragment confirmLogoutFragment = SettingsListFragment.getLogOutConfirmationDialogFragment();
        showPopoverDialogFragment(confirmLogoutFragment);
    }

    /**
     * Re-enables every view under the root and stops the progress indicator on all three buttons,
     * because this one method ends every kind of request.
     */
    private void setViewFormStateReadyForInput() {
        if (getView() != null) {
            ViewUtils.setViewEnabledRecursive(getView(), true);

            ProgressButton progressButtonContinue = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
            progressButtonContinue.setShowProgressIndicator(false);

            ProgressButton progressButtonChangeEmail = (ProgressButton) getView().findViewById(R.id.progressButtonChangeEmail);
            progressButtonChangeEmail.setShowProgressIndicator(false);

            ProgressButton progressButtonFacebook = (ProgressButton) getView().findViewById(R.id.progressButtonFacebook);
            progressButtonFacebook.setShowProgressIndicator(false);
        }
    }

    /**
     * Disables the whole tree and then shows progress only on the pressed button; the Resend and
     * Facebook variants below follow the same pattern.
     */
    private void setViewFormStateDisabledForContinueButtonRequest() {
        if (getView() != null) {
            ViewUtils.setViewEnabledRecursive(getView(), false);

            ProgressButton progressButtonContinue = (ProgressButton) getView().findViewById(R.id.progressButtonContinue);
            progressButtonContinue.setShowProgressIndicator(true);
        }
    }

    private void setViewFormStateDisabledForResendButtonRequest() {
        if (getView() != null) {
            ViewUtils.setViewEnabledRecursive(getView(), false);

            ProgressButton progressButtonChangeEmail = (ProgressButton) getView().findViewById(R.id.progressButtonChangeEmail);
            progressButtonChangeEmail.setShowProgressIndicator(true);
        }
    }

    private void setViewFormStateDisabledForFacebookButtonRequest() {
        if (getView() != null) {
            ViewUtils.setViewEnabledRecursive(getView(), false);

            ProgressButton progressButtonChangeEmail = (ProgressButton) getView().findViewById(R.id.progressButtonFacebook);
            progressButtonChangeEmail.setShowProgressIndicator(true);
        }
    }
}
