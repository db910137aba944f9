/*
 * Runs the profile-wizard step that asks the user to confirm the email address passed in as an
 * argument. On first display it injects its managers, requests a validation email and fills the
 * header with the address. It also wires controls for resending, opening the mail provider's site,
 * changing the address and linking a Facebook or Google account. Each action disables the page or
 * shows progress. Results come back through onEvent from the registered managers, or through the
 * EventBus Google subscriber. A ping reporting the email as validated finishes the step.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderix.cyderix.AppConstants;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.email.EmailProvider;
import com.cyderix.cyderix.data.events.EmailStatus;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.LoginType;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.ProfileWizardHiveEventDataBuilder;
import com.cyderix.cyderix.events.MessageEvent;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.zaframework.core.events.Event;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProfileWizardEmailFragment extends FunnelBaseFragment {

    /**
     * Argument key prefixed with the class's canonical name so it stays distinct from other keys
     * in the arguments bundle; written in newInstance and rewritten in onEvent after a successful
     * address change.
     */
    private static final String EMAIL_ARG_KEY = ProfileWizardEmailFragment.class.getCanonicalName() + ".ARG_EMAIL";

    /**
     * Outcome of the latest resend result: true after a success, false after a failure; it decides
     * the resend label's state and is not written to the saved instance state.
     */
    private boolean emailResent = false;

    /**
     * Stays true until the first resend result arrives, so the result of the automatic send made
     * as the page opens updates state without a dialog or alert; saved in onSaveInstanceState so a
     * rebuilt page treats later results as user-triggered.
     */
    private boolean isFirstResend = true;

    /** True for a page rebuilt after a turn, which sent its validation email as it first opened. */
    private boolean restored = false;

    /**
     * Address shown in the header and used to pick the mail provider; loaded from the arguments in
     * createChildView and replaced after a successful change.
     */
    private String email = null;

    /**
     * The address goes in through putSerializable but is read back with getString, which works
     * because a String is what was stored.
     */
    public static ProfileWizardEmailFragment newInstance(String email) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(EMAIL_ARG_KEY, email);
        ProfileWizardEmailFragment fragment = new ProfileWizardEmailFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public String getTrackingName() {
        // The page counts as the change-email screen only while that form is visible; with no view
        // yet it reports the confirm screen.
        View view = getView();
        return view != null && view.findViewById(R.id.layoutChangeEmail).getVisibility() == View.VISIBLE ?
                "wizard/changeEmail" : "wizard/confirmEmail";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the whole fragment life, up to onDestroy, so the Google event can
        // arrive while no view exists.
        EventBus.getDefault().register(this);
        // A non-null state means the fragment is being recreated, so the automatic send is skipped
        // and the quiet-first-result flag is restored.
        if (savedInstanceState != null) {
            restored = true;
            isFirstResend = savedInstanceState.getBoolean("isFirstResend");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFirstResend", isFirstResend);
    }

    @Override
    protected int getHeaderTextRes() {
        return R.string.Confirm_Your_Email;
    }

    @Override
    protected View createChildView(LayoutInflater inflater) {
        CyderixApplication application = (CyderixApplication) getActivity().getApplication();
        // Injection must run before anything below touches emailManager, userManager or
        // userManagerCallback, which stay null until this call.
        application.getLoginComponent().inject(this);

        View view = inflater.inflate(getResources().getLayout(R.layout.email_fragment), null);

        // In wizard mode the shown step is logged and reported to the wizard manager, which is
        // skipped when the activity or manager is absent.
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardConfirmEmailShown);
            ProfileWizardActivity activity = (ProfileWizardActivity) getActivity();
            if (activity != null && activity.getProfileWizardManager() != null) {
                activity.getProfileWizardManager().submitStep(FunnelAction.SHOWN, null);
            }
        }

        // Sends a validation email as the page opens, not again after a turn. Its result is consumed
        // quietly through isFirstResend.
        if (!restored) {
            emailManager.resendEmailValidationFromWizard(true);
        }

        // Must be read before setupHeader, which formats this address into both header lines.
        email = getArguments().getString(EMAIL_ARG_KEY);

        setupHeader(view);
        TextView resendEmailView = (TextView) view.findViewById(R.id.textViewResendEmail);
        // The label starts disabled and gray only when this instance already holds a successful
        // resend result.
        if (emailResent && !isFirstResend) {
            resendEmailView.setEnabled(false);
            resendEmailView.setTextColor(getResources().getColor(R.color.gray));
            resendEmailView.setText(getString(R.string.Email_Resent));
        } else {
            resendEmailView.setEnabled(true);
            resendEmailView.setText(getString(R.string.Resend_Email));
        }

        // The change-email link swaps in the change form, the Facebook button starts Facebook
        // linking, and the save button submits the new address.
        resendEmailView.setOnClickListener(v -> ProfileWizardEmailFragment.this.onResendEmailClick(v));

        view.findViewById(R.id.buttonGoToEmail).setOnClickListener(v -> ProfileWizardEmailFragment.this.onGoToEmailClick(v));

        view.findViewById(R.id.textViewChangeEmail).setOnClickListener(v -> ProfileWizardEmailFragment.this.openImprint(v));

        view.findViewById(R.id.progressButtonConnectWithFacebook).setOnClickListener(v -> ProfileWizardEmailFragment.this.onCloseClicked(v));

        // The Google button is wired only when the app config enables Google sign-in and the
        // build's store is Google; otherwise it is hidden.
        if (CyderixApplication.getInstance().getConfig().getIsGoogleSignInEnabled() == Boolean.TRUE && AppConstants.store == LoginType.GOOGLE) {
            view.findViewById(R.id.progressButtonConnectWithGoogle).setOnClickListener(v -> ProfileWizardEmailFragment.this.onLogoutClicked(v));
        } else {
            view.findViewById(R.id.progressButtonConnectWithGoogle).setVisibility(View.GONE);
        }

        view.findViewById(R.id.buttonSave).setOnClickListener(v -> ProfileWizardEmailFragment.this.onSkipClicked(v));

        ((EditText) view.findViewById(R.id.editTextNewEmail)).addTextChangedListener(new TextWatcher() {

            // Both onTextChanged and afterTextChanged re-run the save-button check, which clears
            // its progress indicator and enables it only for non-empty text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showPrivacyPolicy();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showPrivacyPolicy();
            }
        });

        // The events handled in onEvent arrive through these registered managers.
        registerObserver(userManager);
        registerObserver(emailManager);
        registerObserver(CyderixApplication.getInstance().getAdManager());

        return view;
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    /**
     * Starts a user-triggered resend; the spinner stays visible until onEvent receives a resend
     * result, which hides it and then shows a dialog or alert unless it is the page's first
     * result.
     */
    private void onResendEmailClick(View v) {
        getView().findViewById(R.id.progressBarResendEmail).setVisibility(View.VISIBLE);
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardChangeEmailShown);
        }
        emailManager.resendEmailValidationFromWizard(isWizard());
    }

    private void onGoToEmailClick(View v) {
        showTermsOfService();
    }

    /**
     * Swaps the missing-email block for the change-email form, which also makes getTrackingName
     * and popChildFragment treat the page as the change-email screen.
     */
    private void openImprint(View v) {
        getView().findViewById(R.id.layoutProfileWizardEmailMissing).setVisibility(View.GONE);
        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardChangeEmailShown);
        }
        getView().findViewById(R.id.layoutChangeEmail).setVisibility(View.VISIBLE);
    }

    /**
     * Starts Facebook linking: the analytics event depends on which form is visible, and the page
     * stays disabled with a spinner on the Facebook button until a Facebook event in onEvent calls
     * resetConnectButtons.
     */
    private void onCloseClicked(View v) {
        CyderixApplication.getInstance().getAdManager().addMapping(getActivity());

        if (getView().findViewById(R.id.layoutChangeEmail).getVisibility() == View.VISIBLE) {
            if (isWizard()) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardEmailWithFBChangeEmail);
            }
        } else {
            if (isWizard()) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardEmailWithFBConfirmEmail);
            }
        }

        ((ProgressButton) getView().findViewById(R.id.progressButtonConnectWithFacebook)).setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);
    }

    /**
     * Starts Google linking through onConsentSaved; the outcome arrives in
     * onGoogleUserVerifiedEvent.
     */
    private void onLogoutClicked(View v) {
        onConsentSaved();
    }

    /**
     * Save is enabled only for non-empty input, so newEmail has at least one character, though
     * spaces alone pass.
     */
    private void onSkipClicked(View v) {

        EditText newEmailInput = (EditText) getView().findViewById(R.id.editTextNewEmail);

        if (isWizard()) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardEmailChangeEmailSave);
        }

        String newEmail = newEmailInput.getText().toString();
        submitNewEmail(newEmail);
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate; without it the bus would keep delivering
        // events to a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Called on creation and again after a successful change, so both lines are rebuilt from the
     * current email field each time.
     */
    private void setupHeader(View v) {
        // grace period expired and not a subscriber: show the validation prompt instead of the sent-to text
        String mainEmailMessage;
        if (userManagerCallback.getPing().hasGracePeriodExpired() && !userManagerCallback.getPing().getIsSubscriber()) {
            mainEmailMessage = LocalizedStrings.getGenderString(R.string.email_validation_confirmation_prompt_message_male, R.string.email_validation_confirmation_prompt_message_female);
        } else {
            mainEmailMessage = String.format(getString(R.string.email_was_sent_to), email);
        }
        TextView textViewEmailWasSent = (TextView) v.findViewById(R.id.textViewEmailWasSent);
        textViewEmailWasSent.setText(mainEmailMessage);

        TextView textViewIsNotYourEmail = (TextView) v.findViewById(R.id.textViewIsNotYourEmail);
        textViewIsNotYourEmail.setText(String.format(getString(R.string.not_your_email), email));
    }

    /**
     * Disables the whole page and shows save progress until onEvent gets the set result; both
     * result branches re-enable the page.
     */
    private void submitNewEmail(String newEmail) {
        ProgressButton buttonSave = (ProgressButton) getView().findViewById(R.id.buttonSave);
        buttonSave.setShowProgressIndicator(true);

        ViewUtils.setViewEnabledRecursive(getView(), false);

        emailManager.setEmailFromWizard(newEmail, isWizard());
    }

    private void showTermsOfService() {
        if (!email.contains("@") || (email.split("@").length < 2)) {
            showAlert(getString(R.string.No_Email_Client_Found));
            return;
        }

        EmailProvider emailClient = EmailProvider.enumOf(email.split("@")[1]);

        if (emailClient == null) {
            showAlert(getString(R.string.No_Email_Client_Found));
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(emailClient.getUrl()));
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showAlert(getString(R.string.No_Email_Client_Found));
        }
    }

    /**
     * Clears save progress and enables save exactly when the new-address field is non-empty;
     * called by the text watcher and after the form is reset.
     */
    private void showPrivacyPolicy() {
        ProgressButton buttonSave = (ProgressButton) getView().findViewById(R.id.buttonSave);
        buttonSave.setShowProgressIndicator(false);

        String newEmail = ((EditText) getView().findViewById(R.id.editTextNewEmail)).getText().toString();

        if (newEmail.isEmpty()) {
            buttonSave.setEnabled(false);
        } else {
            buttonSave.setEnabled(true);
        }
    }

    /**
     * Redraws the resend label from emailResent: after a success it is disabled, gray and reads as
     * resent; after a failure it is enabled again.
     */
    private void getFunnelActivity() {
        TextView resendEmailView = (TextView) getView().findViewById(R.id.textViewResendEmail);

        if (emailResent) {
            resendEmailView.setEnabled(false);
            resendEmailView.setTextColor(getResources().getColor(R.color.gray));
            resendEmailView.setText(getString(R.string.Email_Resent));
        } else {
            resendEmailView.setEnabled(true);
            resendEmailView.setText(getString(R.string.Resend_Email));
        }
    }

    /**
     * Runs after a failed save: shows the change-email form again, re-enables the page and clears
     * the input, which leaves save disabled.
     */
    private void trackWizardDisplayed() {
        getView().findViewById(R.id.layoutProfileWizardEmailMissing).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutChangeEmail).setVisibility(View.VISIBLE);
        ViewUtils.setViewEnabledRecursive(getView(), true);
        ((EditText) getView().findViewById(R.id.editTextNewEmail)).setText("");
        showPrivacyPolicy();
    }

    /**
     * Returns to the confirm view after a successful save or on back: re-enables the page, clears
     * the input and hides the change-email form.
     */
    private void showExitConfirmation() {
        ViewUtils.setViewEnabledRecursive(getView(), true);
        ((EditText) getView().findViewById(R.id.editTextNewEmail)).setText("");
        getView().findViewById(R.id.layoutProfileWizardEmailMissing).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.layoutChangeEmail).setVisibility(View.GONE);
        userManagerCallback.getPingHandler();
    }

    @Override
    public boolean popChildFragment() {
        // Back closes the change-email form first. Only when it is hidden does back leave the
        // page. While the page is disabled for a pending save it is consumed, as the login card does.
        if (getView().findViewById(R.id.layoutChangeEmail).getVisibility() == View.VISIBLE) {
            if (getView().isEnabled()) {
                showExitConfirmation();
            }
            return true;
        }
        return super.popChildFragment();
    }

    /**
     * Clears both connect spinners and re-enables the whole page, undoing the disable done when
     * Facebook or Google linking starts.
     */
    private void resetConnectButtons() {
        ((ProgressButton) getView().findViewById(R.id.progressButtonConnectWithFacebook)).setShowProgressIndicator(false);
        ((ProgressButton) getView().findViewById(R.id.progressButtonConnectWithGoogle)).setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    /**
     * Dispatches the results of requests this page starts; each branch undoes the disabled or
     * spinner state its request set.
     */
    @Override
    public void onEvent(Event event2) {
        if (event2.getType() == EventType.SETTINGS_EMAIL_SET_FAILED) {

            trackWizardDisplayed();

            RPCResponse response = (RPCResponse) event2.getData();
            showAlert(response.getMessage());

        } else if (event2.getType() == EventType.SETTINGS_EMAIL_SET_SUCCEEDED) {
            // The field still holds the submitted text because the page stayed disabled during the
            // save; writing it into the arguments lets a recreated page show the new address.
            email = ((EditText) getView().findViewById(R.id.editTextNewEmail)).getText().toString();
            getArguments().putString(EMAIL_ARG_KEY, email);
            setupHeader(getView());
            showExitConfirmation();
        } else if (event2.getType() == EventType.SETTINGS_EMAIL_VALIDATION_RESEND_FAILED) {

            emailResent = false;

            // INVISIBLE rather than GONE keeps the spinner's space in the layout.
            getView().findViewById(R.id.progressBarResendEmail).setVisibility(View.INVISIBLE);

            // Trace: the page opens, the automatic send fails, isFirstResend is true so only the
            // spinner is hidden; the flag then turns false, and a later tapped resend that fails
            // redraws the label and shows the server message.
            if (!isFirstResend) {
                getFunnelActivity();
                RPCResponse response = (RPCResponse) event2.getData();
                showAlert(response.getMessage());
            }

            isFirstResend = false;

        } else if (event2.getType() == EventType.SETTINGS_EMAIL_VALIDATION_RESEND_SUCCEEDED) {

            emailResent = true;

            getView().findViewById(R.id.progressBarResendEmail).setVisibility(View.INVISIBLE);

            if (!isFirstResend) {
                getFunnelActivity();
                showMessageDialog(getString(R.string.Check_Your_Email_Now));
            }

            isFirstResend = false;

        } else if (event2.getType() == EventType.FACEBOOK_ADD_SUCCEEDED) {
            resetConnectButtons();
            // Disabled after the reset, which re-enables every view, so the linked Facebook button
            // stays off.
            getView().findViewById(R.id.progressButtonConnectWithFacebook).setEnabled(false);
        } else if (event2.getType() == EventType.FACEBOOK_ADD_FAILED) {
            resetConnectButtons();
            RPCResponse response = (RPCResponse) event2.getData();
            showAlert(response.getMessage());
        } else if (event2.getType() == EventType.FACEBOOK_CANCEL || event2.getType() == EventType.FACEBOOK_ON_ERROR_TRIGGERED
                || event2.getType() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED) {
            resetConnectButtons();
        } else if (event2.getType() == EventType.SESSION_PING_MODIFIED) {
            // A ping change may carry the validated email status that ends this step.
            completeIfEmailValidated();
        }
    }

    /**
     * On success the Google button stays disabled and the session ping restarts when a session
     * exists; on failure the message is shown even when no view exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleUserVerifiedEvent(MessageEvent event) {
        View view = getView();
        if (view != null) {
            resetConnectButtons();
        }
        if (event.isSuccess()) {
            if (view != null) {
                view.findViewById(R.id.progressButtonConnectWithGoogle).setEnabled(false);
            }
            SessionManager manager = CyderixApplication.getInstance().getUserSession();
            if (manager != null) {
                manager.restartPing();
            }
        } else {
            showAlert(event.getMessage());
        }
    }

    /**
     * Completes the step only for a Validated status; the logged page name comes from
     * getTrackingName, so it reflects which form is visible.
     */
    private void completeIfEmailValidated() {
        if (userManagerCallback.getPing().getEmailStatus() == EmailStatus.Validated) {
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.ProfileWizardPageCompleted,
                    new ProfileWizardHiveEventDataBuilder().setWizardPage(getTrackingName()));
            goToPage(FINISH_REQUEST);
        }
    }

    /**
     * Starts Google account linking with this activity, logs which form it came from, and keeps
     * the page disabled until onGoogleUserVerifiedEvent resets it.
     */
    public void onConsentSaved() {
        CyderixApplication.getInstance().getAccountManager().startLinkAccount(getActivity());

        if (getView().findViewById(R.id.layoutChangeEmail).getVisibility() == View.VISIBLE) {
            if (isWizard()) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardEmailWithGoogleChangeEmail);
            }
        } else {
            if (isWizard()) {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ProfileWizardEmailWithGoogleConfirmEmail);
            }
        }

        ((ProgressButton) getView().findViewById(R.id.progressButtonConnectWithGoogle)).setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);
    }

    /*Injected*/ SessionManager userManager;

    /*Injected*/ AccountSettingsManager emailManager;

    /*Injected*/ SessionManager.PingHolder userManagerCallback;

}
