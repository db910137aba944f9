/*
 * Landing page of the signup funnel. On resume it starts the signup flow, which may first ask for
 * READ_CONTACTS to look up the user's email. showSignUpOptions then either shows a signup card in
 * the popover container or hands off to the FunnelActivity host's signup page, depending on the
 * configured SignUpPageOption. Signup and login cards replace each other by animating in on top,
 * and older cards are removed after the animation ends. Back presses go to the current card first.
 * The host must be a FunnelActivity.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.events.SignUpPageOption;
import com.cyderix.cyderix.data.managers.ContactEmailFinder;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.views.funnel.LoginView;
import com.cyderix.cyderix.ui.views.funnel.SignupView;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.PermissionHelper;

public class FunnelLandingFragment extends BaseFragment implements EventListener,
        LoginView.OnGetStartedClickListener, SignupView.OnLogInClickListener {

    /**
     * Passed to every SignupView built by showSignupView, so setListener must be called before the
     * first signup card is built.
     */
    private OnEmailSignUpClickListener emailSignUpListener;
    /**
     * True from the moment a card is added until its animation ends. popChildFragment swallows
     * back presses while it is true.
     */
    private boolean isPopoverAnimating;
    /**
     * Kept so beginSignUpFlow can wait while the dialog shows, and so onDestroyView can dismiss
     * it.
     */
    private AlertDialog rationaleDialog;
    /**
     * An empty string means not looked up yet. "none" means a lookup found nothing (set by
     * resolveAccountEmail). A null result from the lookup in beginSignUpFlow also counts as empty.
     */
    private String accountEmail;
    /**
     * Set to false when a Google signup or login button is tapped.
     */
    private boolean promptEnabled = true;

    public static FunnelLandingFragment newInstance() {
        FunnelLandingFragment newFragment = new FunnelLandingFragment();
        return newFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resetting the email means every new view repeats the lookup. The first-launch event is
        // tracked once.
        View contentView = inflater.inflate(R.layout.funnel_landing_fragment, container, false);
        accountEmail = "";
        AnalyticsTracker.getInstance().trackHiveEventOnce(AnalyticsEventId.FunnelFirstAppLaunch);
        return contentView;
    }

    @Override
    public String getTrackingName() {
        return "signup/landing";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Exactly one child means a card is already settled, so nothing restarts. Any other count,
        // including zero on the first resume, restarts the flow.
        if (((FrameLayout) getView().findViewById(R.id.frameLayoutPopoverContainer)).getChildCount() != 1) {
            beginSignUpFlow();
        }
    }

    @Override
    public boolean popChildFragment() {
        // No back handling happens while a card is still animating in.
        if (isPopoverAnimating) {
            return true;
        }

        // The current card handles back first (for example, closing its own sub-form), then the
        // base class. With no card present, the base class decides.
        FrameLayout frame = ((FrameLayout) getView().findViewById(R.id.frameLayoutPopoverContainer));
        if (frame.getChildCount() > 0) {
            View childView = frame.getChildAt(0);
            if ((childView instanceof SignupView && ((SignupView) childView).handleBackPressed())
                    || (childView instanceof LoginView && ((LoginView) childView).handleBackPressed())
                    || super.popChildFragment()) {
                return true;
            }
            return false;
        }
        return super.popChildFragment();
    }

    /**
     * The listener is kept: the page shown again from the back stack (after the reactivation
     * prompt's No thanks) builds its signup view with it.
     */
    @Override
    public void onDestroyView() {
        // The dialog is dismissed and cleared so it does not stay attached after the view is gone,
        // and a later beginSignUpFlow does not see it.
        CyderixApplication.getInstance().getSearchManager().stopLocationUpdates();
        if (rationaleDialog != null) {
            rationaleDialog.dismiss();
            rationaleDialog = null;
        }
        super.onDestroyView();
    }

    public void setListener(OnEmailSignUpClickListener listener) {
        emailSignUpListener = listener;
    }

    private void beginSignUpFlow() {
        // Nothing happens without a live, non-finishing activity and a view. A rationale dialog
        // that is already showing also stops the flow until the user answers it.
        if (getActivity()== null || getActivity().isFinishing() || getView() == null) {
            return;
        }

        AnalyticsTracker.getInstance().trackEventOnce(AnalyticsEvent.StatsGetStartedClick);

        if (rationaleDialog != null && rationaleDialog.isShowing()) {
            return;
        }

        if (TextUtils.isEmpty(accountEmail)) {
            boolean shownPermissionDialog = CyderixPreferences.getInstance().isContactsDialogShown();
            // Example: on first launch, with no permission and no dialog shown yet, both tests
            // fail and the custom rationale appears. After the permission has been answered and
            // the system no longer offers a rationale, the email is looked up directly, without
            // asking again.
            if (PermissionHelper.hasPermission(android.Manifest.permission.READ_CONTACTS) ||
                    (shownPermissionDialog && !ActivityCompat
                            .shouldShowRequestPermissionRationale(getActivity(), android.Manifest.permission.READ_CONTACTS))) {
                if (shouldShowRequestPermissionRationale(
                        android.Manifest.permission.READ_CONTACTS)) {
                    PermissionRequester.requestAccountPermissions(FunnelLandingFragment.this);
                } else {
                    // If the lookup returns null or empty, accountEmail stays empty, so the next
                    // beginSignUpFlow checks permissions again.
                    accountEmail = ContactEmailFinder.findUserEmail();
                    showSignUpOptions();
                }
            } else {
                showContactsRationale();
            }

        } else {
            showSignUpOptions();
        }
    }

    /**
     * A new card is built on each call, with this fragment as parent, the log-in switch and the
     * email listener. Needs a non-null activity.
     */
    private void showSignupView() {
        SignupView signupView = (SignupView) getActivity().getLayoutInflater().inflate(R.layout.signup_view, null);
        signupView.setParentFragment(this);
        signupView.setOnLogInClickListener(this);
        signupView.setOnEmailSignUpClickListener(emailSignUpListener);
        signupView.setGoogleSignUpOnClickListener((View view) -> {
            onGoogleSignUpClicked(signupView, view);
        });

        TextView textViewImprint = (TextView) signupView.findViewById(R.id.textViewImprint);
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        showPopoverView(signupView);
    }

    private void onGoogleSignUpClicked(SignupView signupView, View view) {
        promptEnabled = false;
        signupView.signUpWithGoogle();
    }

    private void showLoginView() {
        FrameLayout popoverContainer =
                ((FrameLayout) getView().findViewById(R.id.frameLayoutPopoverContainer));
        // The comparison is on the exact class, so a subclass of LoginView does not count as
        // already shown.
        if (popoverContainer.getChildCount() > 0 &&
                popoverContainer.getChildAt(0).getClass() == LoginView.class) {
            // Loginview is already showing, no need to show again
            return;
        }
        // The screen view is tracked only when a new login card is actually built.
        AnalyticsTracker.getInstance().trackScreenView("login");

        LoginView loginView =
                (LoginView) getActivity().getLayoutInflater().inflate(R.layout.login_view, null);
        loginView.setPasswordResetFormVisibility(false);
        loginView.setParentFragment(this);
        loginView.setOnGetStartedClickListener(this);
        loginView.setGoogleLoginOnClickListener((View view) -> {
            onGoogleLoginClicked(loginView, view);
        });

        TextView textViewImprint =
                (TextView) loginView.findViewById(R.id.textViewImprint);
        textViewImprint.setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);

        showPopoverView(loginView);
    }

    private void onGoogleLoginClicked(LoginView loginView, View view) {
        promptEnabled = false;
        loginView.startGoogleLogin();
    }

    /**
     * The new card is added on top of any existing one. removeStaleViews removes the older card
     * after this animation ends.
     */
    private void showPopoverView(View contentView) {
        ((FrameLayout) getView().findViewById(R.id.frameLayoutPopoverContainer)).addView(contentView);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.card_in_bottom_right);
        animation.setAnimationListener(new ViewAnimationListener());
        contentView.startAnimation(animation);
        isPopoverAnimating = true;
    }

    @Override
    public void onLogIn() {
        showLoginView();
    }

    /**
     * Reruns the flow, which can end in showSignUpOptions.
     */
    @Override
    public void onGetStartedClicked() {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.FunnelGetStarted);
        beginSignUpFlow();
    }

    @Override
    public void onEvent(Event event) {
        // One-shot: the first event from the search manager stops location updates and unregisters
        // this fragment. Events from other sources are ignored.
        if (event.getSource() == CyderixApplication.getInstance().getSearchManager()) {
            CyderixApplication.getInstance().getSearchManager().stopLocationUpdates();
            CyderixApplication.getInstance().getSearchManager().removeListener(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The contacts dialog is marked as shown whatever the request code or outcome. Later,
        // beginSignUpFlow can then skip the rationale when the system offers none.
        PermissionRequester.onRequestPermissionsResult(this, requestCode, grantResults);
        CyderixPreferences.getInstance().setContactsDialogShown(true);
    }

    public void resolveAccountEmail() {
        accountEmail = ContactEmailFinder.findUserEmail();
        // Replacing null with "none" makes the value non-empty, so the next beginSignUpFlow goes
        // straight to the options without asking again.
        if (accountEmail == null) {
            accountEmail = "none";
        }
        showSignUpOptions();
    }

    /**
     * OK asks the system for the permission. Cancel or a back-cancel goes straight to the options
     * with no email.
     */
    void showContactsRationale() {
        rationaleDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getResources().getString(R.string.permission_contacts_rationale))
                .setPositiveButton(getResources().getString(R.string.OK), (dialogInterface, i) -> {
                    onRationalePositive(dialogInterface, i);
                })
                .setNegativeButton(getResources().getString(R.string.Cancel), (dialogInterface, i) -> {
                    dismissDialog(dialogInterface, i);
                })
                .setOnCancelListener((dialogInterface) -> {
                    onRationaleCancel(dialogInterface);
                })
                .create();
        rationaleDialog.show();
    }

    private void onRationalePositive(DialogInterface dialogInterface, int i) {
        PermissionRequester.requestAccountPermissions(FunnelLandingFragment.this);
    }

    private void dismissDialog(DialogInterface dialogInterface, int i) {
        showSignUpOptions();
    }

    private void onRationaleCancel(DialogInterface dialogInterface) {
        showSignUpOptions();
    }

    public void showSignUpOptions() {
        AnalyticsTracker.getInstance().trackScreenView("signup/options");
        FunnelActivity funnelActivity = (FunnelActivity) getActivity();
        // Example: accountEmail is "none" and the option is GENDERDOB. SIGNUP_FORCED_CONTROL is
        // recorded and the signup card is shown. With a found email and the same option, SIGNUP is
        // recorded and the host opens SIGNUP_PAGE_REQUEST instead.
        if (TextUtils.isEmpty(accountEmail) || accountEmail.equals("none")) {

            // The forced-control step is recorded only when an option is configured and it is not
            // LEGACY.
            if (CyderixApplication.getInstance().getConfig()
                    .getSignUpPageOption() != null &&
                    CyderixApplication.getInstance().getConfig()
                            .getSignUpPageOption() != SignUpPageOption.LEGACY) {
                CyderixApplication.getInstance().getProfileManager()
                        .setFunnelStep(FunnelStep.SIGNUP_FORCED_CONTROL, null, FunnelAction.SHOWN);
            }

            showSignupView();
        } else {
            // LEGACY keeps the in-page signup card. GENDERDOB and EMAILDOB move to the host's
            // signup page. Any other value does nothing.
            switch (CyderixApplication.getInstance().getConfig().getSignUpPageOption()) {
                case LEGACY:
                    CyderixApplication.getInstance().getProfileManager()
                            .setFunnelStep(FunnelStep.SIGNUP, null, FunnelAction.SHOWN);
                    showSignupView();
                    break;
                case GENDERDOB:
                    CyderixApplication.getInstance().getProfileManager()
                            .setFunnelStep(FunnelStep.SIGNUP, null, FunnelAction.SHOWN);
                    funnelActivity.showPage(FunnelActivity.SIGNUP_PAGE_REQUEST);
                    break;
                case EMAILDOB:
                    CyderixApplication.getInstance().getProfileManager()
                            .setFunnelStep(FunnelStep.SIGNUP, null, FunnelAction.SHOWN);
                    ((FunnelActivity) getActivity()).showPage(FunnelActivity.SIGNUP_PAGE_REQUEST);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Passed to each signup card, which calls it when the user chooses email signup.
     */
    public interface OnEmailSignUpClickListener {

        void onEmailSignUpClicked();
    }

    private class ViewAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Clearing the flag re-enables back handling. The cleanup is posted so it runs after
            // this callback returns.
            isPopoverAnimating = false;
            postRunnable(() -> removeStaleViews());

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        private void removeStaleViews() {
            if (getView() == null) {
                return;
            }

            FrameLayout popoverContainer =
                    ((FrameLayout) getView().findViewById(R.id.frameLayoutPopoverContainer));

            // With fewer than two children, there is no older card to remove.
            if (popoverContainer == null || popoverContainer.getChildCount() < 2) {
                return;
            }

            // Keeps only the last, newest card. Example: with 3 children it removes index 1 and
            // then index 0. Going downward keeps the remaining indexes valid as views are removed.
            for (int i = popoverContainer.getChildCount() - 2; i >= 0; --i) {
                popoverContainer.removeView(popoverContainer.getChildAt(i));
            }
        }
    }
}
