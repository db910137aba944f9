/*
 * Collects a birth date on a funnel or profile-wizard page and saves it. On Continue the picked
 * date becomes whole seconds in birthdateSeconds. A date that passes
 * UserProfileManager.isAtLeast13 is saved at once. One that fails is first shown back in a confirm
 * dialog, whose Correct button leads, when a session exists, to a save with confirmed set. Saving
 * shows the button's spinner and disables the page, and showPrivacyPolicy undoes that. onEvent
 * reacts to sign-up and profile results with alerts or page changes.
 */
package com.cyderix.cyderix.ui.fragments.funnel.shorter;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcErrorType;
import com.cyderix.cyderix.data.managers.ContactEmailFinder;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.activities.ProfileWizardActivity;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment.DialogType;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment.MessageDialogBuilder;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.Logger;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.GregorianCalendar;
import java.util.Map;

public class BirthdateFragment extends FunnelBaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Page codes handed to goToPage, each drawn from ImprintHelper.nextId() when the class loads.
     * The first is used after a coppa_profile_not_saved alert is dismissed, the second after the
     * user acknowledges an email collision.
     */
    public static final int retryRequestCode = ImprintHelper.nextId();
    public static final int emailUsedRequestCode = ImprintHelper.nextId();
    /**
     * The picked date as whole seconds since the epoch. It is -1 until saveBirthdate first runs,
     * and the confirm dialog formats this stored value, not the picker's.
     */
    private long birthdateSeconds = -1;

    @Override
    protected View createChildView(LayoutInflater inflater) {
        View view;
        // On devices ViewUtils.isSamsungLollipop reports, the layout is inflated through a Holo
        // Light theme wrapper, so the picker takes that theme. Elsewhere the activity's own theme
        // applies.
        if (ViewUtils.isSamsungLollipop()) {
            view = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light)).inflate(R.layout.birthdate_fragment, null);
        } else {
            view = inflater.inflate(R.layout.birthdate_fragment, null);
        }
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // The picker is limited to the range from TimeUtils.minBirthdateMillis() up to 20000 ms
        // past the current time.
        datePicker.setMinDate(TimeUtils.minBirthdateMillis());
        datePicker.setMaxDate(TimeUtils.nowMillis() + 20000);
        // Months are zero-based in DatePicker, so the picker opens on 1 January 1980.
        datePicker.updateDate(1980, 0, 1);
        ((ProgressButton) view.findViewById(R.id.progressButtonContinue)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Continue always starts an unconfirmed save. The age check in saveBirthdate
                // decides whether the confirm dialog comes first.
                BirthdateFragment.this.setupHeader(view);
            }
        });
        SessionManager userSession = CyderixApplication.getApplication().getUserSession();
        TextView textView = (TextView) view.findViewById(R.id.textViewNonSessionTitle);
        // The non-session title is shown only when nobody is signed in. In that same case
        // saveBirthdate calls signUp instead of saveMinimumProfile.
        int i = View.GONE;
        if (userSession == null) {
            i = View.VISIBLE;
        }
        textView.setVisibility(i);
        // Registered with the view, so a save sent before the page was turned (recreated) is still heard.
        registerObserver(CyderixApplication.getApplication().getProfileManager());
        if (userSession != null) {
            registerObserver(userSession.getUserProfileManager());
        }
        // Reports the step as SHOWN. In the wizard it goes to the wizard's manager, and is skipped
        // if the activity or its manager is missing. Otherwise it goes to the funnel's DOB step.
        if (isWizard()) {
            ProfileWizardActivity profileWizardActivity = (ProfileWizardActivity) getActivity();
            if (!(profileWizardActivity == null || profileWizardActivity.getProfileWizardManager() == null)) {
                profileWizardActivity.getProfileWizardManager().submitStep(FunnelAction.SHOWN, null);
            }
        } else {
            CyderixApplication.getApplication().getProfileManager().setFunnelStep(FunnelStep.DOB, null, FunnelAction.SHOWN);
        }
        return view;
    }

    @Override
    protected int getHeaderTextRes() {
        return R.string.Whens_Your_Birthday;
    }

    private void setupHeader(View view) {
        saveBirthdate(false);
    }

    private void onConsentSaved() {
        String formatTime = TimeUtils.formatTime(this.birthdateSeconds);
        // The confirm text is the confirm prompt, a blank line, the birthday label, and the
        // formatted date on the last line.
        String format = String.format("%s\n\n%s\n%s", getString(R.string.confirm_information), getString(R.string.Your_Birthday), formatTime);
        showDialogFragment(new MessageDialogBuilder(DialogType.CONFIRMATION).setMessage(format).setPositiveButton(getString(R.string.Correct)).setNegativeButton(getString(R.string.Not_Correct)).setClickListener(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                BirthdateFragment.this.onLogoutConfirmed(dialogInterface, i);
            }
        }).build());
    }

    /**
     * Android passes -1 for the positive (Correct) button and -2 for the negative (Not Correct)
     * one. Correct goes on to showTermsOfService. Not Correct only re-enables the page so another
     * date can be picked. Any other value does nothing.
     */
    private void onLogoutConfirmed(DialogInterface dialogInterface, int i) {
        if (i == -1) {
            showTermsOfService();
        } else if (i == -2) {
            showPrivacyPolicy();
        }
    }

    private void showTermsOfService() {
        // The check time is recorded for every confirmed date, before either branch runs.
        UserProfileManager.recordCheckTime();
        // Without a session the confirmed date is not saved. An alert is shown instead, and
        // dismissing it moves to the retry page.
        if (CyderixApplication.getApplication().getUserSession() == null) {
            showDialogFragment(new MessageDialogBuilder(DialogType.ALERT).setMessage(getString(R.string.coppa_profile_not_saved)).setDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public final void onDismiss(DialogInterface dialogInterface) {
                    BirthdateFragment.this.onCoppaAlertDismissed(dialogInterface);
                }
            }).build());
        } else {
            saveBirthdate(true);
        }
    }

    private void onCoppaAlertDismissed(DialogInterface dialogInterface) {
        goToPage(retryRequestCode);
    }

    private void saveBirthdate(boolean confirmed) {
        ((ProgressButton) getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);
        DatePicker datePicker = (DatePicker) getView().findViewById(R.id.datePicker);
        // The calendar uses the default time zone, so the value is local midnight of the picked
        // day. For example, 1980, 0, 1 in a UTC zone gives 315532800000 ms, stored as 315532800.
        this.birthdateSeconds = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth()).getTimeInMillis() / 1000;
        // Unconfirmed dates that fail the age check are shown back to the user first
        if (confirmed || UserProfileManager.isAtLeast13(this.birthdateSeconds)) {
            // When UserProfileManager.isSessionFresh() is true nothing is saved. The page is
            // re-enabled and the coppa_ineligible alert is shown.
            if (UserProfileManager.isSessionFresh()) {
                showPrivacyPolicy();
                showAlert(getResources().getString(R.string.coppa_ineligible));
                return;
            }
            if (isWizard()) {
                // The wizard has no funnel's genders or address: the birth date alone is saved.
                SessionManager session = CyderixApplication.getApplication().getUserSession();
                // The finish is handled in onEvent, where USER_SET_MINIMUM_PROFILE_FINISHED moves
                // the page to FINISH_REQUEST.
                session.getUserProfileManager().saveMinimumProfile(null, null, Long.valueOf(this.birthdateSeconds), null);
                return;
            }
            // The birth date is kept on the activity, and the DOB step is marked COMPLETED before
            // any request is sent. If the activity is gone, nothing is sent at all.
            FunnelActivity funnelActivity = (FunnelActivity) getActivity();
            if (funnelActivity != null) {
                funnelActivity.birthdateSeconds = this.birthdateSeconds;
                CyderixApplication.getApplication().getProfileManager().setFunnelStep(FunnelStep.DOB, null, FunnelAction.COMPLETED);
                // Prefers the address EmailInputFragment stored on the activity, and falls back to
                // ContactEmailFinder when none was set.
                String str = funnelActivity.email;
                if (str == null) {
                    str = ContactEmailFinder.findUserEmail();
                }
                Gender gender = funnelActivity.gender;
                Gender interestedGender = funnelActivity.interestedGender;
                SessionManager userSession = CyderixApplication.getApplication().getUserSession();
                // Without a session a new account is requested through signUp with
                // GetApi.SignupEmail. With a session, the minimum profile of that session is saved
                // instead.
                if (userSession == null) {
                    CyderixApplication.getApplication().getProfileManager().signUp(gender, interestedGender, Long.valueOf(this.birthdateSeconds), str, null, GetApi.SignupEmail);
                } else {
                    userSession.getUserProfileManager().saveMinimumProfile(gender, interestedGender, Long.valueOf(this.birthdateSeconds), str);
                }
            }
        } else {
            onConsentSaved();
        }
    }

    /**
     * Hides the spinner and re-enables the page, undoing the start of saveBirthdate. Every failure
     * branch in onEvent calls it before its alert.
     */
    private void showPrivacyPolicy() {
        ((ProgressButton) getView().findViewById(R.id.progressButtonContinue)).setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    @Override
    public void onEvent(Event event2) {
        // On an email sign-up failure, the pending request on FunnelActivity is cleared and the
        // page re-enabled before the server message is shown. Nothing happens if the activity is
        // gone.
        if (event2.getType() == EventType.FUNNEL_SIGNUP_EMAIL_FAILED) {
            FunnelActivity funnelActivity = (FunnelActivity) getActivity();
            if (funnelActivity != null) {
                funnelActivity.clearPendingRequest();
                showPrivacyPolicy();
                RPCResponse response = (RPCResponse) event2.getData();
                MessageDialogBuilder messageDialogBuilder = new MessageDialogBuilder(DialogType.ALERT).setMessage(response.getMessage());
                // A Collision error adds a click listener that records ShorterFunnelEmailUsed and
                // moves to the emailUsedRequestCode page. Other errors get a plain alert.
                if (response.getErrorCode() == ErrorCode.Collision) {
                    messageDialogBuilder.setClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialogInterface, int i) {
                            BirthdateFragment.this.dismissDialog(dialogInterface, i);
                        }
                    });
                }
                // A Notification error with code Spam is also logged. The dialog is still shown as
                // for any other error.
                if (response.getErrorType() == RpcErrorType.Notification && response.getErrorCode() == ErrorCode.Spam) {
                    Logger.log(LogLevel.ERROR, this, "RPC Error type: Notification, Error code: Spam");
                }
                showDialogFragment(messageDialogBuilder.build());
            }
        } else if (event2.getType() == EventType.USER_PROFILE_BASIC_SET_FAILED) {
            showPrivacyPolicy();
            // For this event the data is a Map keyed by RPCResponse's canonical class name. The
            // USER_ACCOUNT_INFO_SET_FAILED event carries the RPCResponse itself.
            RPCResponse failedResponse = (RPCResponse) ((Map) event2.getData()).get(RPCResponse.class.getCanonicalName());
            // A Coppa error gets an alert whose dismissal logs the user out and moves to the retry
            // page. Any other error just shows the server message.
            if (failedResponse.getErrorType() == ErrorType.Coppa) {
                showDialogFragment(new MessageDialogBuilder(DialogType.ALERT).setMessage(getString(R.string.coppa_profile_not_saved)).setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public final void onDismiss(DialogInterface dialogInterface) {
                        BirthdateFragment.this.onProfileNotSavedDismissed(dialogInterface);
                    }
                }).build());
                return;
            }
            showAlert(failedResponse.getMessage());
        } else if (event2.getType() == EventType.USER_ACCOUNT_INFO_SET_FAILED) {
            showPrivacyPolicy();
            showAlert(((RPCResponse) event2.getData()).getMessage());
        } else if (event2.getType() == EventType.USER_SET_MINIMUM_PROFILE_FINISHED) {
            // A finished minimum-profile save is tracked as CompletedMinInfoScreen and ends the
            // page with FINISH_REQUEST.
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.CompletedMinInfoScreen);
            goToPage(FINISH_REQUEST);
        }
    }

    private void dismissDialog(DialogInterface dialogInterface, int i) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.ShorterFunnelEmailUsed);
        goToPage(emailUsedRequestCode);
    }

    private void onProfileNotSavedDismissed(DialogInterface dialogInterface) {
        // Leads to the same retry page as the no-session branch of showTermsOfService, but only
        // after logging out.
        CyderixApplication.getApplication().logout();
        goToPage(retryRequestCode);
    }

    @Override
    public String getTrackingName() {
        return "Shorter_Funnel_Birthdate_Fragment";
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }

    /**
     * The picker is read directly in saveBirthdate, so date-set callbacks need no handling.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int i, int i2, int i3) {
    }
}
