/*
 * Shows a sign-up screen with Facebook, Google, email and log-in actions, and runs the Facebook
 * and Google sign-ins itself. A click on Facebook or Google disables the view, shows a spinner,
 * records a funnel step and starts the external login. Facebook results come back through onEvent
 * and Google results through the EventBus MessageEvent handler. On failure, hideProgress
 * re-enables the view and the error is shown through the parent fragment. setParentFragment must
 * be called before attach and before any click, since onDetachedFromWindow clears the fragment and
 * listeners and unregisters from EventBus.
 */
package com.cyderix.cyderix.ui.views.funnel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.events.MessageEvent;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.signup.FunnelLandingFragment;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LegalTextHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * onEvent handles the Facebook outcome event types, and onGoogleUserVerifiedEvent handles the
 * Google one. Before Facebook sign-in starts, the view is handed to ViewListenerTracker together
 * with the ad manager.
 */
public class SignupView extends ConstrainedFrameLayout implements EventListener {
    private OnLogInClickListener logInClickListener;
    private FunnelLandingFragment.OnEmailSignUpClickListener emailSignUpClickListener;
    private ProgressButton facebookSignUpButton;
    private ProgressButton googleSignUpButton;
    /**
     * Used to start activities, show alerts and supply the Activity for logins. While it is null,
     * sign-up attempts reset at once and errors are dropped.
     */
    private BaseFragment parentFragment;

    public SignupView(final Context context) {
        super(context);
    }

    public SignupView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        facebookSignUpButton = findViewById(R.id.progressButtonFacebookSignUp);
        facebookSignUpButton.setOnClickListener(this::onFacebookButtonClick);
        googleSignUpButton = findViewById(R.id.progressButtonGoogleSignUp);
        // The flag is compared with == Boolean.TRUE, so a null flag does not show the button. When
        // neither condition holds, the layout's own visibility is kept.
        if (CyderixApplication.getInstance().getConfig().getIsGoogleSignInEnabled() == Boolean.TRUE ||
                CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Google) {
            googleSignUpButton.setVisibility(View.VISIBLE);
        }
        // No Google click listener is set here; setGoogleSignUpOnClickListener supplies it.
        findViewById(R.id.buttonEmailSignUp).setOnClickListener(this::onEmailButtonClick);
        findViewById(R.id.btn_shorterFunnelLogIn).setOnClickListener(this::onLogInButtonClick);
        findViewById(R.id.textViewImprint).setOnClickListener(this::onImprintClick);
    }

    private void onFacebookButtonClick(final View v) {
        signUpWithFacebook();
    }

    private void onEmailButtonClick(final View v) {
        signUpWithEmail();
    }

    private void onLogInButtonClick(final View v) {
        onLogInRequested();
    }

    private void onImprintClick(final View v) {
        if (parentFragment != null) {
            parentFragment.startActivity(ImprintHelper.createImprintIntent());
        }
    }

    public void setParentFragment(final BaseFragment fragment) {
        parentFragment = fragment;
    }

    public void setOnLogInClickListener(final OnLogInClickListener listener) {
        logInClickListener = listener;
    }

    public void setOnEmailSignUpClickListener(final FunnelLandingFragment.OnEmailSignUpClickListener listener) {
        emailSignUpClickListener = listener;
    }

    /**
     * googleSignUpButton is assigned in onFinishInflate, so this must be called after inflation.
     */
    public void setGoogleSignUpOnClickListener(final View.OnClickListener listener) {
        googleSignUpButton.setOnClickListener(listener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The legal text is only set when the fragment was provided before attach. The country
        // code comes from the app config.
        if (parentFragment != null) {
            final TextView view = findViewById(R.id.textViewSignUpTerms);
            final String iso31661Alpha2CountryCode = CyderixApplication.getInstance().getConfig().getCountryCode();
            LegalTextHelper.setSignupLegalText(parentFragment.getActivity(), view, iso31661Alpha2CountryCode);
        }

        // Registration lets onGoogleUserVerifiedEvent receive MessageEvent on the main thread. It
        // is paired with unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // After this point, callbacks that arrive find no fragment, so showError does nothing.
        ViewListenerTracker.cleanUpView(this);
        parentFragment = null;
        logInClickListener = null;
        emailSignUpClickListener = null;

        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void signUpWithFacebook() {
        // When isSessionFresh() returns true, no sign-up starts. The coppa_ineligible string is
        // shown as an alert instead, but only if a fragment is set.
        if (UserProfileManager.isSessionFresh()) {
            showCoppaIneligible();
        }
        else {
            // The spinner and disabled state are set first. Only hideProgress undoes them, and it
            // runs when no fragment is set and from the failure branches of onEvent and
            // onGoogleUserVerifiedEvent.
            facebookSignUpButton.setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(this, false);
            ViewUtils.hideKeyboard(this);

            if (parentFragment == null) {
                hideProgress();
                return;
            }

            final CyderixApplication cyderixApplication = CyderixApplication.getInstance();

            // The analytics event and the "facebook" COMPLETED funnel step are recorded when login
            // starts, before its outcome is known.
            AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.FunnelSignupWithFacebook);
            cyderixApplication.getProfileManager().setFunnelStep(FunnelStep.SIGNUP, "facebook", FunnelAction.COMPLETED);
            // Pairs with ViewListenerTracker.cleanUpView(this) in onDetachedFromWindow.
            ViewListenerTracker.registerViewListener(this, CyderixApplication.getInstance().getAdManager());
            // The outcome arrives asynchronously, as an event handled by onEvent.
            cyderixApplication.getAdManager().loginAndImport(parentFragment.getActivity());
        }
    }

    /**
     * Public entry point for the Google flow. Unlike the Facebook path, it tracks no analytics
     * event and registers nothing with ViewListenerTracker.
     */
    public void signUpWithGoogle() {
        if (UserProfileManager.isSessionFresh()) {
            showCoppaIneligible();
        }
        else {
            googleSignUpButton.setShowProgressIndicator(true);
            ViewUtils.setViewEnabledRecursive(this, false);
            ViewUtils.hideKeyboard(this);

            if (parentFragment == null) {
                hideProgress();
                return;
            }

            final CyderixApplication cyderixApplication = CyderixApplication.getInstance();

            cyderixApplication.getProfileManager().setFunnelStep(FunnelStep.SIGNUP, "google", FunnelAction.COMPLETED);
            // A failure is reported as a MessageEvent and handled in onGoogleUserVerifiedEvent.
            cyderixApplication.getAccountManager().startSignIn(parentFragment.getActivity());
        }
    }

    private void signUpWithEmail() {
        if (UserProfileManager.isSessionFresh()) {
            showCoppaIneligible();
        }
        else {
            // The email path neither disables the view nor shows a spinner. Without a listener,
            // the click does nothing, not even analytics.
            if (emailSignUpClickListener != null) {
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.FunnelSignupWithEmail);
                emailSignUpClickListener.onEmailSignUpClicked();
            }
        }
    }

    private void onLogInRequested() {
        if (logInClickListener != null) {
            logInClickListener.onLogIn();
        }
    }

    private void showCoppaIneligible() {
        final String coppaIneligibleErrorMessage = getResources().getString(R.string.coppa_ineligible);
        showError(coppaIneligibleErrorMessage);
    }

    /**
     * Both spinners are cleared, whichever one started the flow, and the whole subtree is
     * re-enabled.
     */
    private void hideProgress() {
        facebookSignUpButton.setShowProgressIndicator(false);
        googleSignUpButton.setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(this, true);
    }

    private void showError(final String errorMessage) {
        if (parentFragment != null) {
            parentFragment.showAlert(errorMessage);
        }
    }

    /**
     * Back is consumed only while the view is disabled, which is during a pending sign-up.
     */
    public boolean handleBackPressed() {
        return !isEnabled();
    }

    @Override
    public void onEvent(final Event event) {
        // Types are compared by reference with EventType constants, and any other type is ignored.
        final Object eventType = event.getType();
        final Object eventValue = event.getData();

        if (eventType == EventType.FACEBOOK_CANCEL ||
                eventType == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED ||
                eventType == EventType.FACEBOOK_ON_ERROR_TRIGGERED) {
            hideProgress();
        }
        else if (eventType == EventType.FACEBOOK_LOGIN_FAILED) {
            hideProgress();
            // For FACEBOOK_LOGIN_FAILED the event data is cast to RPCResponse, and its message
            // becomes the alert text.
            final RPCResponse response = (RPCResponse) eventValue;
            showError(response.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleUserVerifiedEvent(final MessageEvent messageEvent) {
        // A successful MessageEvent is not handled here.
        if (!messageEvent.isSuccess()) {
            hideProgress();
            showError(messageEvent.getMessage());
        }
    }

    public interface OnLogInClickListener {
        void onLogIn();
    }
}
