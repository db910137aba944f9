/*
 * Hosts an ExtendedProfileEditView that edits one extended profile field, chosen through the
 * fragment arguments, and closes itself once a save goes through. onCreateView builds the view and
 * subscribes to the session's user profile manager, after which onEvent follows the save. A
 * set-succeeded event marks the text saved, the finished event then dismisses the fragment only if
 * that mark is set, and a set failure or profile-fetch failure shows the response message. A back
 * press with unsaved changes asks for confirmation before discarding them.
 */
package com.cyderix.cyderix.ui.fragments.editgallery;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.ExtendedProfileField;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.network.rpc.RPCResponse;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment.DialogType;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment.MessageDialogBuilder;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.funnel.ExtendedProfileEditView;

public class ExtendedProfileEditFragment extends BaseFragment implements EventListener, ExtendedProfileEditView.CancelListener {

    private ExtendedProfileEditView editView;
    // The profile fetch chained to a save ends it whatever the save's answer: only a saved text closes the editor.
    private boolean saved;

    @Override
    public String getTrackingName() {
        // The argument stored under the enum's canonical name picks the tracking name, and any
        // other field gives null; a missing argument makes the switch throw a
        // NullPointerException.
        ExtendedProfileField field = (ExtendedProfileField) getArguments().get(ExtendedProfileField.class.getCanonicalName());
        switch (field) {
            case STORY:
                return "EditExtendedStory";
            case PERFECT_MATCH:
                return "EditExtendedPerfectMatch";
            case IDEAL_DATE:
                return "EditExtendedIdealDate";
            default:
                return null;
        }
    }

    @Override
    public String getResult() {
        return this.getResources().getString(R.string.Edit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ExtendedProfileField field = (ExtendedProfileField) this.getArguments().get(ExtendedProfileField.class.getCanonicalName());

        this.editView = (ExtendedProfileEditView) inflater.inflate(R.layout.extended_profile_edit_view, container, false);
        // The view is told the field and that it runs as a profile edit, and this fragment
        // receives its cancel callback through onCancel.
        this.editView.setExtendedProfileField(field);
        this.editView.setIsProfileEdit(true);
        this.editView.setOnCancelListener(this);

        SessionManager sessionManager = CyderixApplication.getInstance().getUserSession();
        // Without a session no observer is registered, so onEvent receives nothing from the
        // profile manager.
        if (sessionManager != null) {
            this.registerObserver(sessionManager.getUserProfileManager());
        }

        return this.editView;
    }

    @Override
    public void onFragmentActive() {
        super.onFragmentActive();
        ViewUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onDestroyView() {
        this.editView = null;
        super.onDestroyView();
    }

    @Override
    public boolean popChildFragment() {
        boolean result;

        // With no changes false is returned and no dialog appears; with changes a confirmation
        // dialog is shown and true is returned.
        if (this.editView.hasChanges() == false) {
            result = false;

        } else {
            this.showDialogFragment(new MessageDialogBuilder(DialogType.CONFIRMATION)
                    .setMessage(this.getString(R.string.unsaved_changes))
                    .setClickListener((dialog, which) -> dismissDialog(dialog, which)).build());

            result = true;
        }

        return result;
    }

    private void dismissDialog(DialogInterface dialog, int which) {
        // Only the positive button discards the edit by dismissing the fragment; any other button
        // leaves the editor in place.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            this.dismissFragment();
        }
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.USER_PROFILE_EXTENDED_SET_SUCCEEDED) {
            this.saved = true;
        } else if (event.getType() == EventType.USER_SAVE_EXTENDED_PROFILE_FINISHED && this.saved) {
            this.dismissFragment();
        } else if (event.getType() == EventType.USER_PROFILE_EXTENDED_SET_FAILED || event.getType() == EventType.USER_PROFILE_ME_GET_FAILED) {
            // The event data is cast to RPCResponse, so both failure events must carry one; its
            // message becomes the alert text.
            this.showAlert(((RPCResponse) event.getData()).getMessage());
        }
    }

    @Override
    public void onCancel() {
        this.dismissFragment();
    }
}
