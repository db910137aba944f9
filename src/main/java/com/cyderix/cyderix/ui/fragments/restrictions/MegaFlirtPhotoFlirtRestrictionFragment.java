package com.cyderix.cyderix.ui.fragments.restrictions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * Tells the user that a MegaFlirt needs an approved primary photo (the PrimaryPhotoModerated
 * prerequisite). Okay dismisses this fragment, which closes the restriction popover.
 */
public class MegaFlirtPhotoFlirtRestrictionFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mega_flirt_photo_flirt_restriction_fragment, container, false);
        Button buttonOkay = (Button) view.findViewById(R.id.buttonOkay);
        buttonOkay.setOnClickListener((v) -> {
          dismissFragment();
        });

        return view;
    }

    @Override
    public String getTrackingName() {
        return "FlirtRestriction_MegaFlirtPhoto";
    }
}
