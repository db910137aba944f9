/*
 * Maintenance screen that loads the "/maintenance" page under the site's www base URL with a GET.
 * A back press never leaves the screen directly; it opens an exit confirmation whose positive
 * button finishes the activity, while any other button refreshes the session.
 */
package com.cyderix.cyderix.ui.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.network.NetworkSettings;
import com.cyderix.cyderix.util.LocalizedStrings;

public class MaintenanceFragment extends BaseWebFragment {

    @Override
    protected String getUrl() {
        return NetworkSettings.getInstance().getWWWUrl() + "/maintenance";
    }

    @Override
    protected Byte[] getPostData() {
        // A null body makes BaseWebFragment use loadUrl rather than postUrl.
        return null;
    }

    @Override
    public boolean popChildFragment() {
        showDialogFragment(createExitConfirmationDialog());
        // Returning true on every back press means neither the WebView history nor the base class
        // ever handles it here.
        return true;
    }

    private DialogFragment createExitConfirmationDialog() {

        // The message text is the resource id that LocalizedStrings.getGenderResId returns from
        // the two exit-confirmation strings.
        final int title = LocalizedStrings.getGenderResId(R.string.confirm_app_exit_male, R.string.confirm_app_exit_female);

        return new MessageDialogFragment.MessageDialogBuilder(MessageDialogFragment.DialogType.CONFIRMATION)
                .setMessage(CyderixApplication.getInstance().getString(title))
                .setPositiveButton(getString(R.string.Yes))
                .setNegativeButton(getString(R.string.Retry))
                .setClickListener((dialog, i) ->
                    dismissDialog(dialog, i)
                )
            .build();
    }

    private void dismissDialog(DialogInterface dialog, int i) {
        // Every button other than the positive one, such as the negative Retry button, reaches the
        // else branch and refreshes the session.
        if (i == DialogInterface.BUTTON_POSITIVE) {
            getActivity().finish();
        } else {
            CyderixApplication.getInstance().refreshSession();
        }
    }

    @Override
    public String getTrackingName() {
        return "Maintenance";
    }
}
