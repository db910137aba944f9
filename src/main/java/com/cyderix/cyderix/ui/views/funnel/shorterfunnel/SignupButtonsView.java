/*
 * Provides the shorter funnel's row of email, Facebook and Google sign-up buttons. On each attach
 * it registers with EventBus, picks the button labels and wires the clicks. Email clicks are
 * handed to ButtonClickListener, while Facebook and Google start their logins here after showing a
 * spinner and disabling the row. Failure events from either login call hideProgress and show an
 * alert through parentFragment. Buttons are looked up by id on each use instead of being kept in
 * fields.
 */
package com.cyderix.cyderix.ui.views.funnel.shorterfunnel;

import android.Manifest;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.events.MessageEvent;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.PermissionHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignupButtonsView extends LinearLayout implements EventListener {

    private BaseFragment parentFragment;

    /**
     * onEmailButtonClick calls this without a null check, so it must be set before the email
     * button can be clicked.
     */
    private ButtonClickListener buttonClickListener;

    public SignupButtonsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public SignupButtonsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SignupButtonsView(final Context context) {
        super(context);
    }

    public void setParentFragment(final BaseFragment fragment) {
        parentFragment = fragment;
    }

    public void setSignupButtonsViewButtonClickListener(final ButtonClickListener listener) {
        buttonClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This runs on every attach, so labels, visibility and listeners are set again each time
        // the view is reattached.
        EventBus.getDefault().register(this);

        final ProgressButton emailSignupButton = (ProgressButton) findViewById(R.id.progressButtonSignupWithEmail);
        final ProgressButton facebookSignupButton = (ProgressButton) findViewById(R.id.progressButtonFacebookSignUp);
        final ProgressButton googleSignupButton = (ProgressButton) findViewById(R.id.progressButtonGoogleSignUp);

        // Use the sign-up text on the Facebook and Google buttons when it is no wider than the Facebook text
        final Paint paint = new Paint();
        final String emailSignupText = getResources().getString(R.string.Sign_Up_Asterisk);
        final String facebookSignupText = getResources().getString(R.string.Facebook_Asterisk);

        if (paint.measureText(emailSignupText) <= paint.measureText(facebookSignupText)) {
            facebookSignupButton.setText(emailSignupText);
            googleSignupButton.setText(emailSignupText);
        }

        emailSignupButton.setOnClickListener(this::onEmailButtonClick);
        facebookSignupButton.setOnClickListener(this::onFacebookButtonClick);
        // A null config flag counts as off here too. Unlike SignupView, this branch sets GONE
        // explicitly when Google sign-in is not offered.
        if (CyderixApplication.getInstance().getConfig().getIsGoogleSignInEnabled() == Boolean.TRUE ||
                CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Google) {
            googleSignupButton.setVisibility(View.VISIBLE);

            // Without READ_CONTACTS the button is still shown, but it is disabled when attached.
            if (!PermissionHelper.hasPermission(Manifest.permission.READ_CONTACTS)) {
                googleSignupButton.setEnabled(false);
            }
            googleSignupButton.setOnClickListener(this::onGoogleButtonClick);
        }
        else {
            googleSignupButton.setVisibility(View.GONE);
        }

    }

    private void onEmailButtonClick(final View v) {
        // hideProgress is the only method that undoes this disabling and the spinner, and it runs
        // only on a missing fragment or a Facebook or Google failure.
        ViewUtils.setViewEnabledRecursive(this, false);
        final ProgressButton emailSignupButton = (ProgressButton) findViewById(R.id.progressButtonSignupWithEmail);
        emailSignupButton.setShowProgressIndicator(true);

        // SIGNUP_WITH_EMAIL is the only value SignupButtonType defines.
        buttonClickListener.onSignupButtonClicked(SignupButtonType.SIGNUP_WITH_EMAIL);
    }

    private void onFacebookButtonClick(final View v) {
        signUpWithFacebook();
    }

    private void onGoogleButtonClick(final View v) {
        signUpWithGoogle();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the EventBus registration is undone. parentFragment and buttonClickListener keep
        // their values.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    private void signUpWithFacebook() {
        final ProgressButton facebookSignupButton = (ProgressButton) findViewById(R.id.progressButtonFacebookSignUp);
        facebookSignupButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(this, false);
        ViewUtils.hideKeyboard(this);

        // The spinner and disabled state are set before this check. Only hideProgress, run here
        // without a fragment or from a failure event, resets them.
        if (parentFragment == null) {
            hideProgress();
            return;
        }

        // Analytics and the "facebook" funnel step are recorded before the login outcome is known.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.FunnelSignupWithFacebook);
        CyderixApplication.getInstance().getProfileManager().setFunnelStep(FunnelStep.SIGNUP, "facebook", FunnelAction.COMPLETED);
        ViewListenerTracker.registerViewListener(this, CyderixApplication.getInstance().getAdManager());
        // Cancel and failure results come back through onEvent.
        CyderixApplication.getInstance().getAdManager().loginAndImport(parentFragment.getActivity());
    }

    private void signUpWithGoogle() {
        final ProgressButton googleSignupButton = (ProgressButton) findViewById(R.id.progressButtonGoogleSignUp);
        googleSignupButton.setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(this, false);
        ViewUtils.hideKeyboard(this);

        if (parentFragment == null) {
            hideProgress();
            return;
        }

        // No analytics event is tracked for Google, only the funnel step.
        CyderixApplication.getInstance().getProfileManager().setFunnelStep(FunnelStep.SIGNUP, "google", FunnelAction.COMPLETED);
        // This Google flow registers the account manager with ViewListenerTracker before starting sign-in.
        ViewListenerTracker.registerViewListener(this, CyderixApplication.getInstance().getAccountManager());
        CyderixApplication.getInstance().getAccountManager().startSignIn(parentFragment.getActivity());
    }

    @Override
    public void onEvent(final Event event) {
        // Cancel and error types only reset the buttons; no alert is shown.
        if (event.getType() == EventType.FACEBOOK_CANCEL ||
                event.getType() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED ||
                event.getType() == EventType.FACEBOOK_ON_ERROR_TRIGGERED) {
            hideProgress();
        }
        else if (event.getType() == EventType.FACEBOOK_LOGIN_FAILED) {
            hideProgress();

            // The failure data is cast to RPCResponse, and its message is shown through
            // parentFragment.
            final RPCResponse response = (RPCResponse) event.getData();
            parentFragment.showAlert(response.getMessage());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleUserVerifiedEvent(final MessageEvent messageEvent) {
        // A successful MessageEvent is ignored here, and only failures reset the buttons and show
        // the message.
        if (!messageEvent.isSuccess()) {
            hideProgress();
            parentFragment.showAlert(messageEvent.getMessage());
        }
    }

    /**
     * All three spinners, email included, are cleared before the whole row is re-enabled.
     */
    private void hideProgress() {
        final ProgressButton facebookSignupButton = (ProgressButton) findViewById(R.id.progressButtonFacebookSignUp);
        facebookSignupButton.setShowProgressIndicator(false);
        final ProgressButton googleSignupButton = (ProgressButton) findViewById(R.id.progressButtonGoogleSignUp);
        googleSignupButton.setShowProgressIndicator(false);
        final ProgressButton emailSignupButton = (ProgressButton) findViewById(R.id.progressButtonSignupWithEmail);
        emailSignupButton.setShowProgressIndicator(false);

        ViewUtils.setViewEnabledRecursive(this, true);
    }

    public interface ButtonClickListener {
        void onSignupButtonClicked(SignupButtonType signupButtonType);
    }

    public enum SignupButtonType {
        SIGNUP_WITH_EMAIL
    }
}
