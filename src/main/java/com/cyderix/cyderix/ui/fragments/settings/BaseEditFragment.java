/*
 * Base class for settings edit screens that guards unsaved changes. Subclasses report edits
 * through setDirty. When a back or cancel request finds no child fragment to pop while the form is
 * dirty, a confirmation dialog is shown instead of leaving. Confirming sets a flag and goes back,
 * and from then on the guard lets requests through.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.MessageDialogFragment;
import com.cyderix.cyderix.ui.util.ViewUtils;

public abstract class BaseEditFragment extends BaseFragment {

    private boolean dirty = false;
    /**
     * This flag is set once the user confirms discarding and is never cleared, so later pops in
     * this instance skip the dialog.
     */
    private boolean discardConfirmed = false;

    protected abstract String getSectionTitle();

    protected boolean isDirty() {
        return dirty;
    }

    protected void setDirty(final boolean value) {
        dirty = value;
    }

    @Override
    public String getResult() {
        return getString(R.string.Edit);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Layouts without the header or the cancel view are allowed; each view is looked up and
        // handled only when present.
        final TextView header = (TextView) getView().findViewById(R.id.textViewHeader);
        if (header != null) {
            header.setVisibility(View.GONE);
        }

        final View cancelView = getView().findViewById(R.id.textViewCancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(v -> onCancelClicked(v));
        }
    }

    private void onCancelClicked(final View v) {
        ViewUtils.hideKeyboard(getView());

        // The screen is dismissed only when popChildFragment did not consume the request, so a
        // dirty form shows the dialog and stays open.
        if (!popChildFragment()) {
            dismissFragment();
        }
    }

    @Override
    public boolean popChildFragment() {
        // Child fragments are popped first; the unsaved-changes check applies only at this
        // screen's own level.
        final boolean success = super.popChildFragment();
        if (!success && dirty && !discardConfirmed) {
            showDialogFragment(new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                .setMessage(getString(R.string.unsaved_changes))
                .setClickListener((dialog, which) -> dismissDialog(dialog, which))
                .build());

            // Returning true reports the request as handled, so callers do not also leave the
            // screen.
            return true;
        }

        return success;
    }

    private void dismissDialog(DialogInterface dialog, int which) {
        // Any other button leaves the dirty state and the flag unchanged, keeping the user on the
        // form.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            discardConfirmed = true;
            goBack();
        }
    }

}
