/*
 * Shows the "no smart pick right now" screen. A button opens the signed-in user's own profile. The
 * two messages come from male or female string variants, picked by the session user's gender. The
 * lifecycle overrides only delegate to the superclass, and removeAsListener does nothing. getPage
 * and getScreenName report this screen as SMART_PICK under its own screen name.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;

public class SmartPickNoMatchFragment extends ZFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartpick_no_match_fragment, container, false);

        final Button button = (Button) view.findViewById(R.id.buttonProfile);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The session is read again at click time rather than captured, so a click made
                // after the session is gone does nothing.
                final CyderixSession session = CyderixApplication.getApplication().getSession();
                if (session != null) {
                    // Opens the current user's own profile through the session's user guid, not a
                    // matched user's profile.
                    MainActivityBase.launchUserProfileDefault(session.getUserGuid(), getPage());
                }
            }
        });

        CyderixSession session = CyderixApplication.getApplication().getSession();
        // With no session, both text views keep their layout defaults.
        if (session != null) {

            // Any gender other than MALE gets the female string variants.
            if (session.getUser().getGender() == Gender.MALE) {
                ((org.holoeverywhere.widget.TextView) view.findViewById(R.id.textViewNoSmartpick))
                        .setText(R.string.no_smartpick_right_now_male);
                ((org.holoeverywhere.widget.TextView) view.findViewById(R.id.textViewComingSoon))
                        .setText(R.string.smartpick_coming_soon_male);
            } else {
                ((org.holoeverywhere.widget.TextView) view.findViewById(R.id.textViewNoSmartpick))
                        .setText(R.string.no_smartpick_right_now_female);
                ((org.holoeverywhere.widget.TextView) view.findViewById(R.id.textViewComingSoon))
                        .setText(R.string.smartpick_coming_soon_female);
            }
        }

        return view;
    }

    @Override
    protected void removeAsListener() {
        // not implemented
    }

    @Override
    public Page getPage() {
        // This reports the same page as the mutual-match fragment, so both outcomes share
        // Page.SMART_PICK.
        return Page.SMART_PICK;
    }

    @Override
    protected String getScreenName() {
        return "ZSMSNoMatch";
    }

}
