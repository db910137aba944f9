/*
 * Shows an email field with the sign-up buttons, in one of two modes chosen by the boolean that
 * newInstance stores and onConsentSaved reads back. With the flag off it is the sign-up screen:
 * the address is stored on FunnelActivity, where BirthdateFragment reads it, and the funnel moves
 * to the email sign-up page. With the flag on it is a later email-entry step: the address is sent
 * to the session's profile manager. onEvent then leaves the page on success, or re-enables it and
 * shows the message on failure. The button stays disabled while the field is empty.
 */
package com.cyderix.cyderix.ui.fragments.funnel.shorter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.FunnelAction;
import com.cyderix.cyderix.data.events.FunnelStep;
import com.cyderix.cyderix.data.managers.ContactEmailFinder;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.activities.FunnelActivity;
import com.cyderix.cyderix.ui.fragments.signup.FunnelBaseFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.funnel.shorterfunnel.SignupButtonsView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class EmailInputFragment extends FunnelBaseFragment implements SignupButtonsView.ButtonClickListener {
    /**
     * String.valueOf on a Class adds the 'class ' prefix. The key is therefore 'class ', the full
     * class name, and '.HIDE_SOCIAL_BUTTONS'.
     */
    private static String hideSocialButtonsKey = (String.valueOf(EmailInputFragment.class) + ".HIDE_SOCIAL_BUTTONS");

    /**
     * The flag is kept in the fragment arguments, which the framework restores when the fragment
     * is recreated, so the mode survives that.
     */
    public static EmailInputFragment newInstance(boolean hideSocialButtons) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(hideSocialButtonsKey, hideSocialButtons);
        EmailInputFragment emailInputFragment = new EmailInputFragment();
        emailInputFragment.setArguments(bundle);
        return emailInputFragment;
    }

    /**
     * Returns the stored flag, or false when there are no arguments. Every mode decision in this
     * class goes through it.
     */
    private boolean onConsentSaved() {
        return getArguments() != null && getArguments().getBoolean(hideSocialButtonsKey);
    }

    @Override
    protected View createChildView(LayoutInflater layoutInflater) {
        View inflate = layoutInflater.inflate(R.layout.shorter_funnel_email_input_fragment, null);
        SignupButtonsView signupButtonsView = (SignupButtonsView) inflate.findViewById(R.id.signUpButtonsView);
        signupButtonsView.setParentFragment(this);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.imageViewLogo);
        ProgressButton progressButton = (ProgressButton) signupButtonsView.findViewById(R.id.progressButtonSignupWithEmail);
        signupButtonsView.setSignupButtonsViewButtonClickListener(this);
        EditText editText = (EditText) inflate.findViewById(R.id.editTextEmail);
        // A contact address, when one is found, is prefilled and enables the button at once.
        // Otherwise the button starts disabled.
        if (ContactEmailFinder.findUserEmail() != null) {
            editText.setText(ContactEmailFinder.findUserEmail());
            progressButton.setEnabled(true);
        } else {
            progressButton.setEnabled(false);
        }
            // Also for an address from the contacts: cleared, it turns the button off.
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    ((ProgressButton) EmailInputFragment.this.getView().findViewById(R.id.progressButtonSignupWithEmail)).setEnabled(editable.length() > 0);
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            });
        // Sign-up mode shows the logo and a Sign Up label. In email-entry mode the label is Browse
        // Now only when the funnel has exactly one step, else Continue; null steps or three steps
        // both give Continue.
        if (!onConsentSaved()) {
            progressButton.setText(R.string.Sign_Up);
            imageView.setVisibility(View.VISIBLE);
        } else if (CyderixApplication.getApplication().getProfileManager().getFunnelSteps() == null || CyderixApplication.getApplication().getProfileManager().getFunnelSteps().size() != 1) {
            progressButton.setText(R.string.Continue);
        } else {
            progressButton.setText(R.string.Browse_Now);
        }
        // The SHOWN report goes to EMAIL_ENTRY in email-entry mode, or to SIGNUP with the 'email'
        // detail in sign-up mode.
        if (onConsentSaved()) {
            CyderixApplication.getApplication().getProfileManager().setFunnelStep(FunnelStep.EMAIL_ENTRY, null, FunnelAction.SHOWN);
        } else {
            CyderixApplication.getApplication().getProfileManager().setFunnelStep(FunnelStep.SIGNUP, "email", FunnelAction.SHOWN);
        }
        return inflate;
    }

    @Override
    protected int getHeaderTextRes() {
        // Returns -1 unless the funnel has exactly one step, the same test that picks Browse Now
        // in createChildView. With exactly one step the header names this as the last step.
        if (CyderixApplication.getApplication().getProfileManager().getFunnelSteps() == null || CyderixApplication.getApplication().getProfileManager().getFunnelSteps().size() != 1) {
            return -1;
        }
        return R.string.Last_Step_Enter_Your_Email;
    }

    @Override
    protected int getHeaderBackgroundRes() {
        // Sign-up mode uses the rounded white background, while isHeaderHidden below hides the
        // header in that mode. Email-entry mode returns -1.
        return !onConsentSaved() ? R.drawable.background_rounded_top_white : -1;
    }

    @Override
    protected boolean isHeaderHidden() {
        return !onConsentSaved();
    }

    @Override
    public void onSignupButtonClicked(SignupButtonsView.SignupButtonType buttonType) {
        View view = getView();
        if (view != null) {
            EditText editText = (EditText) view.findViewById(R.id.editTextEmail);
            // Only SIGNUP_WITH_EMAIL is acted on. Other button types fall through to default and
            // do nothing.
            if (editText.getText() != null) {
                String email = editText.getText().toString();
                switch (buttonType) {
                    case SIGNUP_WITH_EMAIL:
                        // Sign-up mode sets FunnelActivity.email, which saveBirthdate in
                        // BirthdateFragment reads, marks SIGNUP completed, and moves on. Nothing
                        // happens if the activity is gone.
                        if (!onConsentSaved()) {
                            FunnelActivity funnelActivity = (FunnelActivity) getActivity();
                            if (funnelActivity != null) {
                                funnelActivity.email = email;
                                CyderixApplication.getApplication().getProfileManager().setFunnelStep(FunnelStep.SIGNUP, "email", FunnelAction.COMPLETED);
                                goToPage(FunnelActivity.SIGNUP_EMAIL_REQUEST_CODE);
                            }
                            break;
                        }
                        // Email-entry mode registers the profile manager as an observer just
                        // before setEmail, so its account-info results reach onEvent. Without a
                        // session the click does nothing.
                        SessionManager userSession = CyderixApplication.getApplication().getUserSession();
                        if (userSession != null) {
                            registerObserver(userSession.getUserProfileManager());
                            userSession.getUserProfileManager().setEmail(email);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Hides the spinner and re-enables the page after a failed email save.
     */
    private void showTermsOfService() {
        ((ProgressButton) getView().findViewById(R.id.progressButtonSignupWithEmail)).setShowProgressIndicator(false);
        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    @Override
    public void onEvent(Event event2) {
        // Only the two account-info results are handled. Success leaves the page with request code
        // -1. Failure re-enables the page and shows the message carried by the RPCResponse.
        if (event2.getType() == EventType.USER_ACCOUNT_INFO_SET_SUCCEEDED) {
            goToPage(-1);
        } else if (event2.getType() == EventType.USER_ACCOUNT_INFO_SET_FAILED) {
            showTermsOfService();
            showAlert(((RPCResponse) event2.getData()).getMessage());
        }
    }

    @Override
    public String getTrackingName() {
        return "email_input";
    }

    @Override
    protected boolean isSplashEnabled() {
        return false;
    }
}
