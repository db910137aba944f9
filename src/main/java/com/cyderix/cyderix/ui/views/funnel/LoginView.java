/*
 * Runs the funnel login screen: an email/password form that can switch to a password-reset mode,
 * Facebook and Google sign-in buttons, and a Get Started handoff to the host. Each action shows
 * progress on its button, disables the whole view and hands work to an application manager.
 * Results come back through onEvent for the managers registered with ViewListenerTracker, and
 * through EventBus MessageEvents for Google verification. Failures go through resetLoginUi, which
 * clears every indicator and re-enables the view. The parent fragment must be set before the view
 * is attached, because onAttachedToWindow uses its activity. Detaching clears the fragment, the
 * listener and the EventBus registration.
 */
package com.cyderix.cyderix.ui.views.funnel;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.AccountType;
import com.cyderix.cyderix.data.managers.UserProfileManager;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.events.MessageEvent;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.ViewListenerTracker;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.EditTextWithClearIcon;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.ImprintHelper;
import com.cyderix.cyderix.util.LegalTextHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The login view to be used by the Fragment handle login functionality.
 */
public class LoginView extends ConstrainedFrameLayout implements EventListener {

    /**
     * Host used to start the imprint activity, show alerts and dialogs, and supply the activity
     * for legal text and social sign-in; cleared on detach, after which those calls are skipped.
     */
    private BaseFragment parentFragment;
    private OnGetStartedClickListener onGetStartedClickListener;
    /**
     * Kept as a field so setGoogleLoginOnClickListener can reach it; it is only assigned in
     * onFinishInflate, so that setter needs inflation to have finished.
     */
    private ProgressButton googleLoginButton;

    /**
     * Interface definition for callbacks for clicking the get started button.
     */
    public interface OnGetStartedClickListener {
        /**
         * Invoked when the get started button is clicked.
         */
        void onGetStartedClicked();
    }

    /**
     * Default constructor.
     *
     * @param context The context used for this view.
     */
    public LoginView(final Context context) {
        super(context);
    }

    /**
     * Constructor for inflating this view. Required for proper decoding of this view
     * when it has been inflated from an XML layout resource file.
     *
     * @param context The context used for this view.
     * @param attrs   The attribute set for this view.
     */
    public LoginView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        EditText passwordEdit;
        EditTextWithClearIcon emailEdit;
        ProgressButton loginButton;

        // Touching the form background dismisses the soft keyboard.
        findViewById(R.id.linearLayoutLoginForm).setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());

        emailEdit = (EditTextWithClearIcon) findViewById(R.id.editTextEmail);
        passwordEdit = (EditText) findViewById(R.id.editTextPassword);

        // Prefills the email with the login stored in preferences; with none, the field keeps its
        // inflated text.
        String previousLogin = CyderixPreferences.getInstance().getUserLogin();
        if (previousLogin != null) {
            emailEdit.setText(previousLogin);
        }

        TextWatcher enableButtonWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // NA
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                //NA
            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateLogInButtonState();
            }
        };

        emailEdit.addTextChangedListener(enableButtonWatcher);
        passwordEdit.addTextChangedListener(enableButtonWatcher);
        // Any editor action on the password field submits, whatever the action id;
        // submitEmailLogin still refuses empty fields.
        passwordEdit.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        loginButton = (ProgressButton) findViewById(R.id.progressButtonLogIn);
        // Starts disabled; the shared watcher enables it once both fields have text.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(v -> onLogInClicked(v));
        findViewById(R.id.textViewForgotPassword).setOnClickListener(v -> onForgotPasswordClicked(v));

        View facebookButton = findViewById(R.id.progressButtonFacebookLogIn);
        facebookButton.setOnClickListener(v -> onFacebookLoginClicked(v));

        // The imprint link is shown only when ImprintHelper reports that it is required.
        findViewById(R.id.textViewImprint).setVisibility(ImprintHelper.isImpressumRequired() ? View.VISIBLE : View.GONE);
        findViewById(R.id.textViewImprint).setOnClickListener(v -> onImprintClicked(v));

        this.googleLoginButton = (ProgressButton) findViewById(R.id.progressButtonGoogleLogIn);

        // Google sign-in is shown when the config enables it, or when the last login used a Google
        // account, so a returning Google user keeps the option.
        if (CyderixApplication.getInstance().getConfig().getIsGoogleSignInEnabled() == Boolean.TRUE
                || CyderixPreferences.getInstance().getLastLoginMethod() == AccountType.Google) {
            this.googleLoginButton.setVisibility(VISIBLE);
        }

        findViewById(R.id.buttonGetStarted).setOnClickListener(v -> onGetStartedButtonClicked(v));
        findViewById(R.id.progressButtonResetPassword).setOnClickListener(v -> onResetPasswordClicked(v));
    }

    /**
     * Both actionId and event are ignored; returning true consumes the action.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        submitEmailLogin();
        return true;
    }

    private void onLogInClicked(View v) {
        final EditText emailEditText = (EditText) findViewById(R.id.editTextEmail);
        String email = emailEditText.getText().toString();
        // The email read above is not passed on; submitEmailLogin reads both fields again itself.
        submitEmailLogin();
    }

    private void onForgotPasswordClicked(View v) {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.FunnelLoginForgotPasswordLink);

        setPasswordResetFormVisibility(true);
    }

    private void onFacebookLoginClicked(View v) {
        startFacebookLogin();
    }

    private void onImprintClicked(View v) {
        if (this.parentFragment != null) {
            this.parentFragment.startActivity(ImprintHelper.createImprintIntent());
        }
    }

    private void onGetStartedButtonClicked(View v) {
        notifyGetStarted();
    }

    private void onResetPasswordClicked(View v) {
        requestPasswordReset();
    }

    /**
     * Sets the visibility of the password reset form.
     *
     * @param isVisible  If <tt>true</tt>, the password reset form is shown; otherwise,
     *                   the password reset form is hidden.
     */
    public void setPasswordResetFormVisibility(final boolean isVisible) {
        // In reset mode the login elements become INVISIBLE, which keeps their layout space, while
        // the "not a member" text is removed with GONE; hiding the form reverses all four.
        findViewById(R.id.textViewResetPasswordInstructions).setVisibility(isVisible ? VISIBLE : GONE);
        findViewById(R.id.progressButtonResetPassword).setVisibility(isVisible ? VISIBLE : GONE);
        findViewById(R.id.linearLayoutLoginElements).setVisibility(isVisible ? INVISIBLE : VISIBLE);
        findViewById(R.id.textViewNotAMember).setVisibility(isVisible ? GONE : VISIBLE);

        if (isVisible) {
            AnalyticsTracker.getInstance().trackScreenView("resetpassword");
        }
    }

    /**
     * Sets the parent fragment of this view.
     */
    public void setParentFragment(final BaseFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Sets the click listener for the Get Started button.
     */
    public void setOnGetStartedClickListener(final OnGetStartedClickListener listener) {
        this.onGetStartedClickListener = listener;
    }

    public void setGoogleLoginOnClickListener(OnClickListener listener) {
        this.googleLoginButton.setOnClickListener(listener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        TextView termsTextView = (TextView) findViewById(R.id.textViewLoginTerms);
        String countryCode = CyderixApplication.getInstance().getConfig().getCountryCode();
        // parentFragment is dereferenced here without a check, so setParentFragment has to be
        // called before attachment.
        LegalTextHelper.setLoginLegalText(this.parentFragment.getActivity(), termsTextView, countryCode);

        // Registration lets EventBus deliver MessageEvents to onGoogleUserVerifiedEvent; it is
        // undone in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        // Paired with the registerViewListener calls made when each request starts.
        ViewListenerTracker.cleanUpView(this);
        this.parentFragment = null;

        this.onGetStartedClickListener = null;

        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Returns true (back handled) when the reset form is open, closing it first. Otherwise back is
     * consumed only while the view is disabled, as it is after setViewEnabledRecursive(this,
     * false) during a pending request.
     */
    public boolean handleBackPressed() {
        if (findViewById(R.id.textViewResetPasswordInstructions).getVisibility() == VISIBLE) {
            setPasswordResetFormVisibility(false);
            return true;
        } else {
            return !isEnabled();
        }
    }

    private void updateLogInButtonState() {
        EditText emailEditText = (EditText) findViewById(R.id.editTextEmail);
        EditText passwordEditText = (EditText) findViewById(R.id.editTextPassword);
        View logInButton = findViewById(R.id.progressButtonLogIn);

        // Only emptiness is checked, so whitespace-only input still enables the button.
        boolean haveUsername = !TextUtils.isEmpty(emailEditText.getText().toString());
        boolean havePassword = !TextUtils.isEmpty(passwordEditText.getText().toString());
        logInButton.setEnabled(haveUsername && havePassword);
    }

    private void submitEmailLogin() {
        final EditText emailEditText = (EditText) findViewById(R.id.editTextEmail);
        String email = emailEditText.getText().toString();
        final EditText passwordEditText = (EditText) findViewById(R.id.editTextPassword);
        String password = passwordEditText.getText().toString();

        // Guarded again here because the password editor action can submit without going through
        // the enabled button.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return;
        } else {
            ViewListenerTracker.registerViewListener(this, CyderixApplication.getInstance().getProfileManager());
            CyderixApplication.getInstance().getProfileManager().login(email, password);

            ProgressButton progressButton = (ProgressButton) findViewById(R.id.progressButtonLogIn);
            progressButton.setShowProgressIndicator(true);

            ViewUtils.setViewEnabledRecursive(this, false);
            ViewUtils.hideKeyboard(this);
        }
    }

    private void startFacebookLogin() {
        // When UserProfileManager.isSessionFresh() is true, social login is refused with the
        // coppa_ineligible message and the UI is left as it was.
        if (UserProfileManager.isSessionFresh()) {
            showCoppaIneligible();
            return;
        }

        ProgressButton facebookButton = (ProgressButton) findViewById(R.id.progressButtonFacebookLogIn);
        facebookButton.setShowProgressIndicator(true);

        ViewUtils.setViewEnabledRecursive(this, false);
        ViewUtils.hideKeyboard(this);

        if (this.parentFragment == null) {
            return;
        }

        // The ad manager runs the Facebook login; registering it routes its FACEBOOK_* events to
        // onEvent.
        ViewListenerTracker.registerViewListener(this, CyderixApplication.getInstance().getAdManager());

        CyderixApplication.getInstance().getAdManager().loginAndImport(this.parentFragment.getActivity());
    }

    /**
     * Starts the Google login process
     */
    public void startGoogleLogin() {
        if (UserProfileManager.isSessionFresh()) {
            showCoppaIneligible();
            return;
        }

        ProgressButton googleButton = (ProgressButton) findViewById(R.id.progressButtonGoogleLogIn);
        googleButton.setShowProgressIndicator(true);

        ViewUtils.setViewEnabledRecursive(this, false);
        ViewUtils.hideKeyboard(this);

        if (this.parentFragment == null) {
            return;
        }

        // There is no ViewListenerTracker registration here; the Google failure path in this class
        // is onGoogleUserVerifiedEvent on EventBus.
        CyderixApplication.getInstance().getAccountManager().startSignIn(this.parentFragment.getActivity());
    }

    /**
     * The keyboard is hidden even when no listener is set.
     */
    private void notifyGetStarted() {
        ViewUtils.hideKeyboard(this);
        if (this.onGetStartedClickListener != null) {
            this.onGetStartedClickListener.onGetStartedClicked();
        }
    }

    private void showCoppaIneligible() {
        showError(getResources().getString(R.string.coppa_ineligible));
    }

    /**
     * The negative button is labelled Forgot Password and the positive one Try Again; only the
     * negative one triggers an action in onLoginFailedDialogButton.
     */
    private void showLoginFailedDialog() {
        showDialog(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                .setMessage(getResources().getString(R.string.login_failed))
                .setNegativeButton(getResources().getString(R.string.Forgot_Password))
                .setPositiveButton(getResources().getString(R.string.Try_Again))
                .setClickListener((dialog, which) -> onLoginFailedDialogButton(dialog, which)).build());
    }

    private void onLoginFailedDialogButton(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            requestPasswordReset();
        }
    }

    /**
     * Sends whatever is in the email field, even if empty. The result arrives as
     * FUNNEL_PASSWORD_FORGOT_EMAIL_SUCCEEDED or _FAILED in onEvent.
     */
    private void requestPasswordReset() {
        final EditText emailEditText = (EditText) findViewById(R.id.editTextEmail);
        String email = emailEditText.getText().toString();
        ViewListenerTracker.registerViewListener(this, CyderixApplication.getInstance().getProfileManager());
        CyderixApplication.getInstance().getProfileManager().requestPasswordReset(email);

        TextView resetPasswordButton = (TextView) findViewById(R.id.textViewForgotPassword);
        // Two indicators are used, the spinner by the forgot-password link and the reset button's
        // progress, so the request shows from either form; resetLoginUi clears both.
        resetPasswordButton.setTextColor(getResources().getColor(R.color.textGray));
        findViewById(R.id.progressBarForgotPassword).setVisibility(VISIBLE);
        ProgressButton resetPasswordProgress = (ProgressButton) findViewById(R.id.progressButtonResetPassword);
        resetPasswordProgress.setShowProgressIndicator(true);

        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.FunnelLoginPasswordReset);

        ViewUtils.setViewEnabledRecursive(this, false);
    }

    /**
     * Every indicator is cleared, because this method ends all four flows (email, Facebook,
     * Google, reset) and does not know which one was active.
     */
    private void resetLoginUi() {
        ProgressButton logInProgress = (ProgressButton) findViewById(R.id.progressButtonLogIn);
        logInProgress.setShowProgressIndicator(false);

        ProgressButton facebookProgress = (ProgressButton) findViewById(R.id.progressButtonFacebookLogIn);
        facebookProgress.setShowProgressIndicator(false);

        ProgressButton googleProgress = (ProgressButton) findViewById(R.id.progressButtonGoogleLogIn);
        googleProgress.setShowProgressIndicator(false);

        ProgressButton resetPasswordProgress = (ProgressButton) findViewById(R.id.progressButtonResetPassword);
        resetPasswordProgress.setShowProgressIndicator(false);

        TextView resetPasswordButton = (TextView) findViewById(R.id.textViewForgotPassword);
        resetPasswordButton.setTextColor(getResources().getColor(R.color.textBlue));
        findViewById(R.id.progressBarForgotPassword).setVisibility(INVISIBLE);

        // Re-enabling the tree also turns the login button back on unconditionally.
        ViewUtils.setViewEnabledRecursive(this, true);

        // Runs last so the login button is disabled again when a field is empty, which undoes the
        // blanket enable above.
        updateLogInButtonState();
    }

    /**
     * Does nothing without a parent fragment; the same holds for showDialog.
     */
    private void showError(String message) {
        if (this.parentFragment != null) {
            this.parentFragment.showAlert(message);
        }
    }

    private void showDialog(DialogFragment dialogFragment) {
        if (this.parentFragment != null) {
            this.parentFragment.showDialogFragment(dialogFragment);
        }
    }

    // **** EventListener
    @Override
    public void onEvent(Event event) {
        // Event data is cast to RPCResponse. A NotFound error code opens the dialog offering a
        // password reset; any other error is tracked in analytics and its server message is shown.
        if (event.getType() == EventType.FUNNEL_LOGIN_FAILED) {
            resetLoginUi();
            if (((RPCResponse) event.getData()).getErrorCode() == ErrorCode.NotFound) {
                showLoginFailedDialog();
            } else {
                AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.FunnelLoginFailed);
                showError(((RPCResponse) event.getData()).getMessage());
            }
        } else if (event.getType() == EventType.FACEBOOK_CANCEL || event.getType() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED || event.getType() == EventType.FACEBOOK_ON_ERROR_TRIGGERED) {
            resetLoginUi();
        } else if (event.getType() == EventType.FACEBOOK_LOGIN_FAILED) {
            resetLoginUi();
            showError(((RPCResponse) event.getData()).getMessage());
        } else if (event.getType() == EventType.FUNNEL_PASSWORD_FORGOT_EMAIL_SUCCEEDED) {
            resetLoginUi();

            String message = (String) event.getData();
            showDialog(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.INFO)
                    .setMessage(message)
                    .setClickListener((dialog, which) -> onForgotPasswordDialogButton(dialog, which))
                    .build());
        } else if (event.getType() == EventType.FUNNEL_PASSWORD_FORGOT_EMAIL_FAILED) {
            resetLoginUi();
            showError(((RPCResponse) event.getData()).getMessage());
        }
    }

    private void onForgotPasswordDialogButton(DialogInterface dialog, int which) {
        // Only the neutral button leaves reset mode and returns to the login form.
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            setPasswordResetFormVisibility(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleUserVerifiedEvent(MessageEvent event) {
        // Only failures are handled here: the UI is restored and the event's message is shown.
        if (!event.isSuccess()) {
            resetLoginUi();
            showError(event.getMessage());
        }
    }
}
