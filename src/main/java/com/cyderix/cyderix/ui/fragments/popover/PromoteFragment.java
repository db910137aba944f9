/*
 * Builds a popover that offers the current user two ways to promote themselves: sending a Mega
 * Flirt or starting a boost. onCreateView reads the application's session once. With no session,
 * the inflated layout is returned with no listeners attached. With a session, the ping decides
 * which Mega Flirt layout stays visible, and the user's gender picks the headline text. Each
 * action that goes ahead ends by dismissing the popover.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.user.Gender;
import com.cyderix.cyderix.data.managers.FlirtRestrictionManager;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.activities.MegaFlirtReskinActivity;
import com.cyderix.cyderix.ui.fragments.ZFragment;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.TextView;

public class PromoteFragment extends ZFragment {

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {}

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.promote_fragment);
        final CyderixSession session = CyderixApplication.getApplication().getSession();

        if (session != null) {
            // Only a flag equal to Boolean.TRUE wires the Mega Flirt button and hides the "not
            // available" layout. False or null hides the "available" layout instead.
            if (session.getPing().hasPromoteYourselfMegaFlirt() == Boolean.TRUE) {
                view.findViewById(R.id.buttonMegaFlirt).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        launchMegaFlirt();
                    }
                });

                view.findViewById(R.id.layoutMegaFlirtNotAvailable).setVisibility(View.GONE);
            }
            else {
                view.findViewById(R.id.layoutMegaFlirtAvailable).setVisibility(View.GONE);
            }

            final TextView becomeMorePopularLabel = (TextView) view.findViewById(R.id.textViewBecomeMorePopular);

            // Any gender other than FEMALE, including null, gets the male wording.
            if (session.getUser().getGender() == Gender.FEMALE) {
                becomeMorePopularLabel.setText(R.string.Become_More_Popular_female);
            }
            else {
                becomeMorePopularLabel.setText(R.string.Become_More_Popular_male);
            }

            view.findViewById(R.id.buttonLaunchBoost).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    launchBoost();
                }
            });
        }

        return view;
    }

    private void launchMegaFlirt() {
        // If the restriction manager refuses, nothing happens and the popover stays open.
        if (FlirtRestrictionManager.canSendMegaFlirt()) {
            getHostActivity().startActivity(new Intent(getHostActivity(), MegaFlirtReskinActivity.class));
            dismiss();
        }
    }

    private void launchBoost() {
        // Opens the boost screen with false as its flag, then closes the popover.
        MainActivityBase.launchBoostFragment(false);
        dismiss();
    }

}
