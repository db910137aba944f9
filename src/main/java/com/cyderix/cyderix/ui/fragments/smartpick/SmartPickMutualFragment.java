/*
 * Shows the mutual-match screen for the user whose guid the smart pick manager reports as matched,
 * looked up in the session's user store. The match message and the visit-profile hint are chosen
 * by that user's gender. The match message is filled with the user's display name, and a button
 * opens that user's profile, tagged with this fragment's page. The flip view is bound whenever a
 * session exists, even if the lookup found no user.
 */
package com.cyderix.cyderix.ui.fragments.smartpick;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.tracking.Page;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.ZFragment;
import com.cyderix.cyderix.ui.views.UserFlipView;

import org.holoeverywhere.LayoutInflater;

public class SmartPickMutualFragment extends ZFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.smartpick_mutual_fragment, container, false);

        CyderixSession session = CyderixApplication.getApplication().getSession();

        // Without a session nothing is bound, and the inflated layout keeps its default contents.
        if (session != null) {
            final User user = session.getUserManager().getUserStore()
                    .get(session.getSmartPickManager().getMatchedGuid());
            if (user != null) {
                int resId;
                // Any gender other than MALE falls through to the female message.
                if (user.getGender() == Gender.MALE) {
                    resId = R.string.smartpick_mutual_match_male;
                } else {
                    resId = R.string.smartpick_mutual_match_female;
                }
                // The string resource must hold one format slot for the display name.
                final String mutualStr = String.format(getString(resId), user.getDisplayName());
                ((TextView) view.findViewById(R.id.textViewMutualMatch)).setText(mutualStr);

                // The male-variant hint is the default. A MALE match switches it to the female
                // variant.
                String visitStr = getString(R.string.smartpick_visit_profile_male);
                if (user.getGender() == Gender.MALE) {
                    visitStr = getString(R.string.smartpick_visit_profile_female);
                }
                ((TextView) view.findViewById(R.id.textViewAcceptNotify)).setText(visitStr);

                final Button profileButton = (Button) view.findViewById(R.id.buttonProfile);
                profileButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The listener captures the final user reference and opens that user's
                        // profile with Page.SMART_PICK.
                        MainActivityBase.launchUserProfileDefault(user.getGuid(), getPage());
                    }
                });
            }
            // This sits outside the user null check, so setUser can receive null when the matched
            // guid is not in the store.
            final UserFlipView flipView = (UserFlipView) view.findViewById(R.id.flipView);

            flipView.setUser(user);
            flipView.setNonProfileView(true);
        }
        return view;
    }

    @Override
    protected void removeAsListener() {
        // not implemented
    }

    @Override
    public Page getPage() {
        return Page.SMART_PICK;
    }

    @Override
    protected String getScreenName() {
        return "ZSMSMutual";
    }
}
