/*
 * Builds the start screen of the MegaFlirt flow: it inflates its layout, wires the get-started
 * button to proceedToNextStep and reports "MegaFlirtStart" as its screen name.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;

import org.holoeverywhere.LayoutInflater;

public class MegaFlirtStartFragment extends MegaFlirtChildFragment {

    @Override
    protected String getScreenName() {
        return "MegaFlirtStart";
    }

    /**
     * Nothing here registers as a listener outside its own view, so there is nothing to
     * unregister.
     */
    @Override
    protected void removeAsListener() {
        // noop
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mega_flirt_start_fragment);

        view.findViewById(R.id.buttonGetStarted).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                proceedToNextStep();
            }
        });

        return view;
    }

}
