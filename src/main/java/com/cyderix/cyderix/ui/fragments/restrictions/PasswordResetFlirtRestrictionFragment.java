/*
 * Collects a new password and its confirmation and sends both to the session's settings manager.
 * Pressing Save disables the whole view, shows the button's progress indicator and registers this
 * fragment as a settings listener before the request goes out. The outcome comes back through
 * update(). Each of the three error events re-enables the view and shows an alert dialog, and the
 * success event dismisses the screen. removeAsListener undoes the registration made in
 * savePassword.
 */
package com.cyderix.cyderix.ui.fragments.restrictions;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.ZDialogFragment;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.EditText;

public class PasswordResetFlirtRestrictionFragment extends ZFragment implements Listener {

    @Override
    protected String getScreenName() {
        return "FlirtRestriction_PasswordReset";
    }

    @Override
    protected void removeAsListener() {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            session.getSettingsManager().removeListener(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.password_reset_flirt_restriction_fragment);

        ProgressButton progressButtonSave = (ProgressButton) (view.findViewById(R.id.progressButtonSave));
        progressButtonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view is disabled before the request is sent, so Save cannot be pressed again
                // until an error event in update re-enables it.
                setViewDisabledForRequest();
                savePassword();
            }
        });

        return view;
    }

    @Override
    public void update(Update anUpdate) {
        // Every error branch re-enables the view before it shows a message. The success branch
        // only dismisses.
        if (anUpdate.getEvent() == UpdateEvent.SETTINGS_PASSWORD_CHANGE_ERROR_ALL_FIELDS_REQUIRED) {
            setViewEnabledForInteraction();
            showErrorAllFieldsRequired();
        }
        else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_PASSWORD_CHANGE_ERROR_DO_NOT_MATCH) {
            setViewEnabledForInteraction();
            showErrorPasswordsDoNotMatch();
        }
        else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_PASSWORD_CHANGE_FAILED) {
            setViewEnabledForInteraction();
            // The failure event may carry an RPCResponse whose server message is shown. When it
            // carries none, the base class's showAlertDialog() is used with no message.
            RPCResponse rpcResponse = (RPCResponse) anUpdate.getData();

            if (rpcResponse != null) {
                showErrorWitLocalizedMessage(rpcResponse.getMessage());
            } else {
                showAlertDialog();
            }

        }
        else if (anUpdate.getEvent() == UpdateEvent.SETTINGS_PASSWORD_CHANGE_SUCCEEDED) {
            dismiss();
        }
    }

    private void setViewEnabledForInteraction() {
        // This is the reverse of setViewDisabledForRequest. It re-enables the view tree and turns
        // off the Save button's progress indicator.
        ViewUtils.setViewEnabledRecursive(getView(), true);
        ProgressButton progressButtonSave = (ProgressButton) (getView().findViewById(R.id.progressButtonSave));
        progressButtonSave.setShowProgressIndicator(false);
    }

    private void setViewDisabledForRequest() {
        ViewUtils.setViewEnabledRecursive(getView(), false);
        ProgressButton progressButtonSave = (ProgressButton) (getView().findViewById(R.id.progressButtonSave));
        progressButtonSave.setShowProgressIndicator(true);
    }

    private void savePassword() {
        // This relies on getView() being non-null, which holds because it is only called from the
        // Save click handler.
        EditText editTextPassword = (EditText) getView().findViewById(R.id.editTextPassword);
        EditText editTextConfirmPassword = (EditText) getView().findViewById(R.id.editTextConfirmPassword);

        String password = editTextPassword.getText().toString();
        String confirmPassword = editTextConfirmPassword.getText().toString();

        CyderixSession session = CyderixApplication.getApplication().getSession();
        if (session != null) {
            // The listener is added before setPassword, so an update sent during that call still
            // reaches update().
            session.getSettingsManager().addListener(this);
            // Empty or mismatched fields are not checked here. They come back as the
            // ALL_FIELDS_REQUIRED and DO_NOT_MATCH update events.
            session.getSettingsManager().setPassword(password,confirmPassword);
        }
    }

    private void showErrorAllFieldsRequired() {
        String message = getString(R.string.all_fields_required);
        showErrorWitLocalizedMessage(message);
    }

    private void showErrorPasswordsDoNotMatch() {
        String message = getString(R.string.passwords_do_not_match_message);
        showErrorWitLocalizedMessage(message);
    }

    private void showErrorWitLocalizedMessage(String message) {
        // Wraps the message in an ALERT-type ZDialogFragment and shows it as a popover dialog. All
        // three error paths use it.
        ZDialogFragment zDialogFragment = new ZDialogFragment.Builder(ZDialogFragment.DialogType.ALERT)
                .setMessage(message).create();
                showPopoverDialogFragment(zDialogFragment);
    }
    
}
