/*
 * Settings page that turns one notification medium, taken from the ARG_MEDIUM argument, on or off
 * for the PERSONALS app. The initial status from ARG_STATUS preselects a radio button, with MIXED
 * counting as ON, and Save stays disabled until the selection differs from that status. Save sends
 * the choice through the injected settings manager and waits for its event: success closes the
 * page, while failure stops the spinner and shows an alert. While Save is enabled, a back press
 * asks the user to confirm discarding the change.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import javax.inject.Inject;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.notificationsettings.NotificationApp;
import com.cyderix.cyderix.data.notificationsettings.NotificationMedium;
import com.cyderix.cyderix.data.notificationsettings.NotificationStatus;
import com.cyderix.cyderix.data.managers.AccountSettingsManager;
import com.cyderix.cyderix.data.objects.builders.NotificationSettingBuilder;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public class NotificationMediumSettingsFragment
        extends BaseFragment
        implements RadioGroup.OnCheckedChangeListener, EventListener {

    @Override
    public String getTrackingName() {
        // Also fills the medium field from the arguments, so the field may already be set before
        // onCreateView, which keeps it.
        medium = (NotificationMedium) getArguments().getSerializable("ARG_MEDIUM");
        return "NotificationSettings_" + medium.stringValue();
    }

    @Override
    public String getResult() {
        // Returns an empty string when there is no medium argument.
        NotificationMedium medium = (NotificationMedium) getArguments().getSerializable("ARG_MEDIUM");
        return medium == null
                ? ""
                : medium.toLocalizedString();
    }

    private NotificationMedium medium;
    /**
     * The initial status from the arguments; selectedStatus is compared with it to decide whether
     * Save is enabled.
     */
    private NotificationStatus status;
    private NotificationStatus selectedStatus;
    /**
     * Set once the user confirms discarding, so that popChildFragment stops intercepting back
     * presses.
     */
    private boolean discardConfirmed = false;

    @Inject
    AccountSettingsManager settingsManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CyderixApplication application = (CyderixApplication) getActivity().getApplication();
        // Injection must happen before registerObserver below uses settingsManager.
        application.getLoginComponent().inject(this);

        final View rootView = inflater.inflate(R.layout.notifications_generic_layout, container, false);

        medium = medium == null
                ? (NotificationMedium) getArguments().getSerializable("ARG_MEDIUM")
                : medium;
        status = (NotificationStatus) getArguments().getSerializable("ARG_STATUS");

        registerObserver(settingsManager);

        ((TextView) rootView.findViewById(R.id.textViewCancel)).setOnClickListener(this::onCancelClicked);
        ProgressButton progressButton = (ProgressButton) rootView.findViewById(R.id.buttonSave);
        progressButton.setOnClickListener(this::onSaveClicked);
        progressButton.setEnabled(false);

        // These radio buttons are checked before the listener is set at the end, so the initial
        // check does not fire onCheckedChanged and Save stays disabled.
        switch (status) {
            case MIXED:
            case ON:
                selectedStatus = NotificationStatus.ON;
                ((RadioButton) rootView.findViewById(R.id.radioButtonNotificationsGenericLayoutEnableAll)).setChecked(true);
                break;

            case OFF:
                selectedStatus = NotificationStatus.OFF;
                ((RadioButton) rootView.findViewById(R.id.radioButtonNotificationsGenericLayoutDisableAll)).setChecked(true);
                break;

            default:
                break;
        }

        RadioGroup optionsGroup = (RadioGroup) rootView.findViewById(R.id.radioGroupNotificationsGenericLayout);
        optionsGroup.setOnCheckedChangeListener(this);

        return rootView;
    }

    private void onCancelClicked(View view) {
        dismissFragment();
    }

    private void onSaveClicked(View view) {
        ((ProgressButton) view).setShowProgressIndicator(true);
        saveNotificationSettings();
    }

    private void saveNotificationSettings() {
        settingsManager.setNotificationSettings(new NotificationSettingBuilder()
                .setApp(NotificationApp.PERSONALS)
                .setMedium(medium)
                .setStatus(selectedStatus));
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SETTINGS_NOTIFICATIONS_SET_FAILED) {
            ((ProgressButton) getView().findViewById(R.id.buttonSave)).setShowProgressIndicator(false);
            showDefaultAlert();
        } else if (event.getType() == EventType.SETTINGS_NOTIFICATIONS_SET_SUCCEEDED) {
            dismissFragment();
        } else if (event.getType() == EventType.SETTINGS_NOTIFICATIONS_SET_FAILED) {
            showAlert(((RPCResponse) event.getData()).getMessage());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RadioGroup optionsGroup = (RadioGroup) getView().findViewById(R.id.radioGroupNotificationsGenericLayout);
        ProgressButton progressButton = (ProgressButton) getView().findViewById(R.id.buttonSave);

        if (status != null) {
            // Any checked button other than disable-all counts as ON. Example: with initial status
            // MIXED, switching to disable-all and back gives ON, which still differs from MIXED,
            // so Save stays enabled even though the preselected button is showing again.
            selectedStatus = optionsGroup.getCheckedRadioButtonId() == R.id.radioButtonNotificationsGenericLayoutDisableAll
                    ? NotificationStatus.OFF
                    : NotificationStatus.ON;
            progressButton.setEnabled(selectedStatus != status);
        }
    }

    @Override
    public boolean popChildFragment() {
        // An enabled Save button marks an unsaved change, so the confirmation dialog is shown and
        // the press is consumed.
        if (getView().findViewById(R.id.buttonSave).isEnabled() && !discardConfirmed) {
            MessageDialogFragment messageDialogFragment = new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                    .setMessage(getString(R.string.unsaved_changes))
                    .setClickListener(this::dismissDialog)
                    .build();
            showDialogFragment(messageDialogFragment);
            return true;
        }

        return super.popChildFragment();
    }

    private void dismissDialog(DialogInterface dialog, int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            // Only the positive button discards: the flag lets the next pass through
            // popChildFragment go on to the base handling. Other buttons leave the page and the
            // flag unchanged.
            discardConfirmed = true;
            goBack();
        }
    }

}
