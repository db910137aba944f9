/*
 * Screen for choosing a new password after a reset link, whose guid and key are kept in the
 * application's session params. A text watcher on both fields keeps the Reset button enabled only
 * while both hold text, and the button or the confirm field's editor action calls submitReset.
 * submitReset checks that the two entries match and asks the profile manager to reset the
 * password. The fragment observes the profile manager and handles the outcome in onEvent: failure
 * stops the spinner and shows the server's message, and success clears the request state and
 * routes on. The session params are also written to the saved state so they survive a process
 * restart.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.HashMap;
import java.util.Map;

public class PasswordResetFragment extends BaseFragment implements EventListener {

    @Override
    public String getTrackingName() {
        return "PasswordReset";
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt after the app's process ended, the screen gets its link's guid and key back from its saved state.
        if (savedInstanceState != null && CyderixApplication.getInstance().getSessionParams() == null) {
            CyderixApplication.getInstance().setSessionParams((Map<String, Object>) savedInstanceState.getSerializable("linkParams"));
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (CyderixApplication.getInstance().getSessionParams() != null) {
            // Copied into a HashMap so the Bundle gets a Serializable map, which onCreate casts
            // back to a Map.
            outState.putSerializable("linkParams", new HashMap<>(CyderixApplication.getInstance().getSessionParams()));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.password_reset_fragment, container, false);
        view.setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());

        // One watcher serves both fields, and only afterTextChanged does anything: it rechecks
        // both fields after every edit.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(final Editable editable) {
                onAllViewsCleared();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

            }
        };

        ((EditText) view.findViewById(R.id.editTextPassword)).addTextChangedListener(textWatcher);

        EditText editTextPasswordConfirm = (EditText) view.findViewById(R.id.editTextPasswordConfirm);
        editTextPasswordConfirm.addTextChangedListener(textWatcher);
        // The editor action on the confirm field submits whatever its action id while Reset is
        // enabled, and returning true marks the action consumed.
        editTextPasswordConfirm.setOnEditorActionListener(this::onEditorAction);

        // The button starts disabled below, so a click only arrives after both fields have text.
        view.findViewById(R.id.progressButtonResetPassword).setOnClickListener(this::onResetClicked);
        // Registered with the view, so a reset sent before the screen was turned (recreated) is still heard.
        this.registerObserver(CyderixApplication.getInstance().getProfileManager());
        // Off until both fields have text, as the watcher keeps it.
        view.findViewById(R.id.progressButtonResetPassword).setEnabled(false);

        return view;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Like the button, only once both fields are filled.
        if (this.getView().findViewById(R.id.progressButtonResetPassword).isEnabled()) {
            this.submitReset();
        }
        return true;
    }

    private void onResetClicked(final View view) {
        this.submitReset();
    }

    @Override
    public boolean popChildFragment() {
        // Back leaves the reset flow the same way success does: request state cleared, then routed
        // to the next screen.
        CyderixApplication.getInstance().clearRequestState();
        CyderixApplication.getInstance().getEventManager().routeToNextScreen();
        return true;
    }

    // Enables the reset button only when both password fields are filled in.
    private void onAllViewsCleared() {
        EditText password = (EditText) this.getView().findViewById(R.id.editTextPassword);
        EditText passwordConfirm = (EditText) this.getView().findViewById(R.id.editTextPasswordConfirm);

        // Starts enabled and is turned off if either field is empty, so both must have at least
        // one character.
        boolean enabled = true;

        if (TextUtils.isEmpty(password.getText().toString())) {
            enabled = false;
        }

        if (TextUtils.isEmpty(passwordConfirm.getText().toString())) {
            enabled = false;
        }

        this.getView().findViewById(R.id.progressButtonResetPassword).setEnabled(enabled);
    }

    private void submitReset() {
        ViewUtils.hideKeyboard(this.getView());

        // Needs the session params map, which onCreate restores from saved state after a process
        // restart.
        String guid = (String) CyderixApplication.getInstance().getSessionParams().get("guid");
        String key = (String) CyderixApplication.getInstance().getSessionParams().get("key");

        EditText password = (EditText) this.getView().findViewById(R.id.editTextPassword);
        EditText passwordConfirm = (EditText) this.getView().findViewById(R.id.editTextPasswordConfirm);

        String passwordString = password.getText().toString();
        String passwordConfirmString = passwordConfirm.getText().toString();

        // Mismatched entries stop here with an alert; nothing is sent and the spinner is not
        // shown.
        if (!passwordString.equals(passwordConfirmString)) {
            this.showAlert(this.getString(R.string.passwords_do_not_match_message));
            return;
        }

        // Registered again just before the request so its outcome event reaches onEvent.
        this.registerObserver(CyderixApplication.getInstance().getProfileManager());
        // The password is sent as typed; the only check on it here is that it equals the
        // confirmation.
        CyderixApplication.getInstance().getProfileManager().resetPassword(guid, key, passwordString);
        ((ProgressButton) PasswordResetFragment.this.getView().findViewById(R.id.progressButtonResetPassword))
                .setShowProgressIndicator(true);
    }

    @Override
    public void onEvent(final Event event) {
        // Only the two reset events are handled; any other event type is ignored.
        if (event.getType() == EventType.FUNNEL_PASSWORD_RESET_FAILED) {
            ((ProgressButton) PasswordResetFragment.this.getView().findViewById(R.id.progressButtonResetPassword))
                    .setShowProgressIndicator(false);

            // Failure events carry an RPCResponse, and its message is shown as it came.
            RPCResponse response = (RPCResponse) event.getData();
            this.showAlert(response.getMessage());
        } else if (event.getType() == EventType.FUNNEL_PASSWORD_RESET_SUCCEEDED) {
            // Success ends the flow as popChildFragment does, with the request state cleared
            // before routing.
            CyderixApplication.getInstance().clearRequestState();
            CyderixApplication.getInstance().getEventManager().routeToNextScreen();
        }
    }

}
