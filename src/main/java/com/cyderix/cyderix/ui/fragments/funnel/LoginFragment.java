/*
 * Runs the login screen: email/password login, Facebook login, sign-up, and a password-reset
 * request offered when a login fails with NotFound. Each action registers this fragment with the
 * funnel manager or the Facebook manager just before calling it. Login actions disable the view
 * tree and show a progress indicator. Results come back only through onEvent, which either calls
 * resetUI to re-enable the screen and shows an alert, or shows a dialog. The login button's
 * enabled state is kept in sync with the two text fields by a shared TextWatcher and again after
 * every resetUI.
 */
package com.cyderix.cyderix.ui.fragments.funnel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.ErrorCode;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.Button;

public class LoginFragment extends ZFragment implements EventListener {
    @Override
    protected String getScreenName() {
        return "Login";
    }

    @Override
    protected void removeAsListener() {
        // Drops both registrations, since login, sign-up and password reset register with the
        // funnel manager and Facebook login registers with the Facebook manager.
        CyderixApplication.getApplication().getFunnelManager().removeListener(this);
        CyderixApplication.getApplication().getFacebookManager().removeListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.login_fragment, container, false);

        // A confirmed single tap anywhere on the background hides the soft keyboard.
        final GestureDetector tapGestureDetector = new GestureDetector(
                getSupportActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        ViewUtils.hideKeyboard(getView());
                        return true;
                    }
                }
                );
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this
                // listener, which the detector needs in order to confirm a single tap.
                return tapGestureDetector.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
            }
        });

        EditText emailEditText = (EditText) view.findViewById(R.id.editTextEmail);
        EditText passwordEditText = (EditText) view.findViewById(R.id.editTextPassword);

        // The saved login is filled in before the watchers are attached, so it does not change the
        // login button. The button is disabled below until the user edits a field.
        String savedUserLogin = Globals.getSharedInstance().getUserLogin();
        if (savedUserLogin != null) {
            emailEditText.setText(savedUserLogin);
        }

        // One watcher is shared by both fields. After any edit, it recomputes whether the login
        // button may be enabled.
        TextWatcher inputTextWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButtonEnabled();
            }
        };

        emailEditText.addTextChangedListener(inputTextWatcher);
        passwordEditText.addTextChangedListener(inputTextWatcher);

        // Any editor action on the password field calls login without checking whether the fields
        // are empty. Returning true consumes the action.
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                login();
                return true;
            }
        });

        ProgressButton loginButton = (ProgressButton) view.findViewById(R.id.buttonLogin);
        // Starts disabled because both fields must be non-empty. For example, a prefilled email
        // with an empty password still leaves it disabled.
        loginButton.setEnabled(false);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        ProgressButton facebookLoginButton = (ProgressButton) view.findViewById(R.id.progressButtonFacebook);
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginWithFacebook();
            }
        });

        Button signUpButton = (Button) view.findViewById(R.id.buttonSignup);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });

        return view;
    }

    private void updateLoginButtonEnabled() {
        // Enabled only when both fields hold at least one character. For example, "a@b" with an
        // empty password gives false.
        EditText emailEditText = (EditText) getView().findViewById(R.id.editTextEmail);
        EditText passwordEditText = (EditText) getView().findViewById(R.id.editTextPassword);

        getView().findViewById(R.id.buttonLogin).setEnabled(
                !TextUtils.isEmpty(emailEditText.getText().toString())
                && !TextUtils.isEmpty(passwordEditText.getText().toString()));
    }

    private void login() {
        // Registers before calling login so the result event can reach onEvent. The tree is then
        // disabled until onEvent calls resetUI.
        EditText emailField = (EditText) getView().findViewById(R.id.editTextEmail);
        String email = emailField.getText().toString();

        EditText passwordField = (EditText) getView().findViewById(R.id.editTextPassword);
        String password = passwordField.getText().toString();

        CyderixApplication.getApplication().getFunnelManager().addListener(this);
        CyderixApplication.getApplication().getFunnelManager().login(email, password);

        ((ProgressButton) getView().findViewById(R.id.buttonLogin)).setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

        ViewUtils.hideKeyboard(getView());
    }

    private void loginWithFacebook() {
        ((ProgressButton) getView().findViewById(R.id.progressButtonFacebook)).setShowProgressIndicator(true);
        ViewUtils.setViewEnabledRecursive(getView(), false);

        ViewUtils.hideKeyboard(getView());

        CyderixApplication.getApplication().getFacebookManager().addListener(this);
        CyderixApplication.getApplication().getFacebookManager().login(getSupportActivity());
    }

    private void signUp() {
        // The UI is not disabled here, and no branch of onEvent handles the fetched funnel steps.
        ViewUtils.hideKeyboard(getView());

        CyderixApplication.getApplication().getFunnelManager().addListener(this);
        CyderixApplication.getApplication().getFunnelManager().fetchFunnelSteps();
    }

    private void showPasswordResetPrompt() {
        // A confirmation dialog whose negative button ("Forgot password") requests a reset. The
        // positive button ("Try again") only closes the dialog.
        ZDialogFragment resetPromptDialogFragment;
        resetPromptDialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.CONFIRMATION)
            .setMessage(getString(R.string.login_failed))
            .setNegativeButtonTitle(getString(R.string.Forgot_Password))
            .setPositiveButtonTitle(getString(R.string.Try_Again))
            .setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        requestPasswordReset();
                    }
                }
            })
        .create();

        showPopoverDialogFragment(resetPromptDialogFragment);
    }

    private void requestPasswordReset() {
        // Uses whatever is in the email field at the moment the dialog button is tapped. The UI is
        // not disabled, so neither reset outcome in onEvent calls resetUI.
        EditText emailField = (EditText) getView().findViewById(R.id.editTextEmail);
        String email = emailField.getText().toString();

        CyderixApplication.getApplication().getFunnelManager().addListener(this);
        CyderixApplication.getApplication().getFunnelManager().requestPasswordReset(email);
    }

    private void resetUI(){
        ((ProgressButton) getView().findViewById(R.id.buttonLogin)).setShowProgressIndicator(false);
        ((ProgressButton) getView().findViewById(R.id.progressButtonFacebook)).setShowProgressIndicator(false);

        ViewUtils.setViewEnabledRecursive(getView(), true);
        updateLoginButtonEnabled();
    }

    @Override
    public void onEvent(Event anUpdate) {
        if (anUpdate.getType() == EventType.FUNNEL_LOGIN_FAILED) {
            // The UI is reset first so the screen is usable again behind the dialog. The data is
            // expected to be an RPCResponse.
            resetUI();

            RPCResponse response = (RPCResponse) anUpdate.getData();
            // A NotFound error code offers the password-reset prompt. Any other error shows the
            // server message in a plain alert.
            if (response.getErrorCode() == ErrorCode.NotFound) {
                showPasswordResetPrompt();
            }
            else {
                RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
                showAlertDialog(rpcResponse.getMessage());
            }
        }
        else if (anUpdate.getType() == EventType.FACEBOOK_CANCEL
                || anUpdate.getType() == EventType.FACEBOOK_ON_FACEBOOK_ERROR_TRIGGERED
                || anUpdate.getType() == EventType.FACEBOOK_ON_ERROR_TRIGGERED) {
            // Facebook cancel and error events only restore the UI, with no alert.
            resetUI();
        }
        else if (anUpdate.getType() == EventType.USER_COPPA_VIOLATION){
            // A COPPA violation shows the local ineligibility string rather than a server message.
            resetUI();
            showAlertDialog(getString(R.string.coppa_ineligible));
        }
        else if (anUpdate.getType() == EventType.FACEBOOK_LOGIN_FAILED) {
            // A failed Facebook login shows the server message from the RPCResponse after
            // restoring the UI.
            resetUI();

            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            showAlertDialog(rpcResponse.getMessage());
        }
        else if(anUpdate.getType() == EventType.FUNNEL_PASSWORD_FORGOT_EMAIL_SUCCEEDED) {
            // For the success case, the event data is the message string itself, not an
            // RPCResponse, and it is shown in an info dialog.
            String message = (String) anUpdate.getData();
            ZDialogFragment successFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.INFO)
                .setMessage(message)
            .create();

            showPopoverDialogFragment(successFragment);
        }
        else if(anUpdate.getType() == EventType.FUNNEL_PASSWORD_FORGOT_EMAIL_FAILED) {
            // The failure case carries an RPCResponse whose message is shown in an alert.
            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();
            showAlertDialog(rpcResponse.getMessage());
        }
    }
}
