/*
 * Shows the email restriction notice with an Okay button. The button opens the email settings
 * overlay and then dismisses this content; when the host is ChatActivity, that activity is
 * finished first.
 */
package com.cyderix.cyderix.ui.fragments.flirtrestriction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.activities.ChatActivity;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.settings.EmailSettingsFragment;

public class EmailFlirtRestrictionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.email_flirt_restriction_fragment, container, false);
        Button buttonOkay = (Button) view.findViewById(R.id.buttonOkay);
        buttonOkay.setOnClickListener((v) -> {
          this.onOkayClicked(v);
        });

        return view;
    }

    private void onOkayClicked(View v) {
        // Compares exact classes, so a subclass of ChatActivity would not match and would stay
        // open.
        if (getActivity().getClass() == ChatActivity.class) {
            getActivity().finish();
        }
        // The overlay is launched through a static call on MainActivityBase, not through this
        // fragment's own activity.
        MainActivityBase.launchOverlayClass(EmailSettingsFragment.class);
        dismissFragment();
    }

    @Override
    public String getTrackingName() {
        return "FlirtRestriction_ValidateEmail";
    }
}
