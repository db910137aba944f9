/*
 * Lets the user view and change the account email. onResume loads the email through emailManager
 * unless it is already cached in savedEmail, and onEvent moves the screen between progress, error
 * and form states as results arrive. Editing marks the form dirty whenever the text differs from
 * the saved email, and Save is enabled only while it is dirty. A successful change needs two
 * events, SETTINGS_EMAIL_SET_SUCCEEDED and SETTINGS_CHANGE_USER_EMAIL_FINISHED, which may come in
 * either order. The two boolean fields record which of them has arrived, and the fragment is
 * dismissed on whichever comes second.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.cyderix.cyderix.data.notificationsettings.LegalDocument;
import com.cyderix.cyderix.data.rpc.RpcErrorType;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class EmailSettingsFragment extends BaseEditFragment implements EventListener {

    AccountSettingsManager emailManager;
    /**
     * Holds the email last loaded from the server; null means it has not been loaded yet, so
     * onResume loads it again.
     */
    private String savedEmail;
    /**
     * Both flags are reset by saveEmail before each request, so events from an earlier save are
     * not counted.
     */
    boolean emailSetSucceeded = false;
    boolean emailChangeFinished = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((CyderixApplication) getActivity().getApplication()).getLoginComponent().inject(this);
        View view = inflater.inflate(R.layout.email_settings_fragment, container, false);
        // Touching the form background hides the keyboard.
        view.findViewById(R.id.layoutForm).setOnTouchListener(ViewUtils.createHideKeyboardOnTouchListener());
        ((TextView) view.findViewById(R.id.textViewPrivacyPolicy)).setOnClickListener(EmailSettingsFragment.this::openPrivacyPolicy);

        final ProgressButton button = (ProgressButton) view.findViewById(R.id.buttonSave);
        button.setOnClickListener(EmailSettingsFragment.this::onSaveClicked);

        EditText editTextEmail = (EditText) view.findViewById(R.id.editTextEmail);

        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // do nothing
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // do nothing
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The dirty state is updated first, because updateSaveButton reads it.
                checkEmailChanged();
                updateSaveButton();
            }
        });
        return view;
    }

    private void openPrivacyPolicy(View view) {
        // The keyboard is hidden, then the privacy document opens as a child fragment with the
        // referrer set to "settings".
        ViewUtils.hideKeyboard(getView());
        Bundle args = new Bundle();
        args.putSerializable(LegalDocument.class.getCanonicalName(), LegalDocument.PRIVACY);
        args.putString(LegalDocumentFragment.referrerArgKey, "settings");
        LegalDocumentFragment fragment = new LegalDocumentFragment();
        fragment.setArguments(args);
        setChildFragment(R.id.fragmentContainer, fragment);
    }

    private void onSaveClicked(View v) {
        saveEmail();
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the loaded email was null, savedEmail stays null and the next resume loads it again.
        if (savedEmail == null) {
            showProgressState();
            loadEmail();
        } else {
            setEmailField(savedEmail);
            showForm();
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SETTINGS_EMAIL_GET_COMPLETED) {
            savedEmail = (String) event.getData();

            setEmailField(savedEmail);
            showForm();
        } else if (event.getType() == EventType.SETTINGS_EMAIL_GET_FAILED) {
            showErrorState();
        } else if (event.getType() == EventType.SETTINGS_EMAIL_SET_FAILED) {
            // The form is re-enabled first, so the user can correct the address after the error.
            showForm();
            // A validation error is shown inline on the email field; any other error gets the
            // generic alert.
            if (((RPCResponse) event.getData()).getErrorType() == RpcErrorType.Validation) {
                ((EditText) getView().findViewById(R.id.editTextEmail)).setError(getString(R.string.email_provided_is_invalid));
            } else {
                showDefaultAlert();
            }
        } else if (event.getType() == EventType.SETTINGS_CHANGE_USER_EMAIL_FINISHED) {
            // If this event comes first, emailSetSucceeded is still false, so only the flag is
            // set; the later SUCCEEDED event sees it and dismisses. The next branch mirrors this
            // for the other order.
            if (emailSetSucceeded) {
                dismissFragment();
            }
            emailChangeFinished = true;
        } else if (event.getType() == EventType.SETTINGS_EMAIL_SET_SUCCEEDED) {
            if (emailChangeFinished) {
                dismissFragment();
            }
            emailSetSucceeded = true;
        }
    }

    @Override
    protected String getSectionTitle() {
        return getResources().getString(R.string.Email);
    }

    private void showProgressState() {
        getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.VISIBLE);
    }

    private void showErrorState() {
        getView().findViewById(R.id.layoutForm).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
        View errorLayout = getView().findViewById(R.id.layoutError);
        errorLayout.setVisibility(View.VISIBLE);

        // Tapping the error layout shows progress again and repeats the load.
        View.OnClickListener onClickListener = this::onCancelClicked;
        errorLayout.setOnClickListener(onClickListener);
    }

    private void onCancelClicked(View view) {
        showProgressState();
        loadEmail();
    }

    private void showForm() {
        // Undoes showSavingState: everything is re-enabled, then Save is set back by the dirty
        // state.
        ViewUtils.setViewEnabledRecursive(getView(), true);
        ((ProgressButton) getView().findViewById(R.id.buttonSave)).setShowProgressIndicator(false);
        getView().findViewById(R.id.layoutProgress).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutError).setVisibility(View.GONE);
        getView().findViewById(R.id.layoutForm).setVisibility(View.VISIBLE);
        updateSaveButton();
    }

    private void checkEmailChanged() {
        String newEmail = ((EditText) getView().findViewById(R.id.editTextEmail)).getText().toString();
        // Text equal to the saved email is not dirty; retyping the saved address leaves Save
        // disabled.
        if (newEmail == null || newEmail.equals(savedEmail)) {
            setDirty(false);
        } else {
            setDirty(true);
        }
    }

    private void updateSaveButton() {
        ((ProgressButton) getView().findViewById(R.id.buttonSave)).setEnabled(isDirty());
    }

    private void showSavingState() {
        ViewUtils.setViewEnabledRecursive(getView(), false);
        ((ProgressButton) getView().findViewById(R.id.buttonSave)).setShowProgressIndicator(true);
    }

    private void setEmailField(String email) {
        // A null email leaves the field as it is.
        if (email != null) {
            ((EditText) getView().findViewById(R.id.editTextEmail)).setText(email);
        }
    }

    private void loadEmail() {
        // Registers with the manager before each request so the result event reaches onEvent.
        registerObserver(emailManager);
        emailManager.requestEmail();
    }

    private void saveEmail() {
        String newEmail = ((EditText) getView().findViewById(R.id.editTextEmail)).getText().toString();
        // With no saved email, or with unchanged text, no request is sent and the fragment is
        // simply dismissed.
        boolean emailChanged = savedEmail != null && !newEmail.equals(savedEmail);

        if (emailChanged) {
            emailSetSucceeded = false;
            emailChangeFinished = false;
            // The whole form is disabled while saving; showForm re-enables it when a failure
            // arrives.
            showSavingState();

            registerObserver(emailManager);
            emailManager.setEmail(newEmail);
        } else {
            dismissFragment();
        }
    }

    @Override
    public String getTrackingName() {
        return "settings - email";
    }
}
