/*
 * Final MegaFlirt step, showing the completion layout with an Okay button. Tapping it marks the
 * step OKAY and dismisses it, and when this step is dismissed MegaFlirtFragment closes the whole
 * flow whatever the result.
 */
package com.cyderix.cyderix.ui.fragments.megaflirt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;

import org.holoeverywhere.LayoutInflater;

public class MegaFlirtCompleteFragment extends MegaFlirtChildFragment {

    @Override
    protected String getScreenName() {
        return "MegaFlirtFinal";
    }

    /**
     * This step registers no listeners, so there is nothing to remove.
     */
    @Override
    protected void removeAsListener() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mega_flirt_complete_fragment);

        view.findViewById(R.id.buttonOkay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MegaFlirtCompleteFragment.this.proceedToNextStep();
            }
        });

        return view;
    }
}
