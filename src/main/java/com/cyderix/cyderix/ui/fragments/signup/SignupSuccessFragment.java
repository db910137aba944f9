/*
 * Shows the closing signup screen: a gender-specific ready-to-start message over a fixed splash
 * image, tracked as signup/success.
 */
package com.cyderix.cyderix.ui.fragments.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.util.LocalizedStrings;

public class SignupSuccessFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout params on the root of success_fragment are not
        // resolved against a container.
        View view = inflater.inflate(R.layout.success_fragment, null);

        ((TextView) view.findViewById(R.id.textViewSplashText)).setText(LocalizedStrings.getGenderString(
                R.string.ready_to_start_meeting_male, R.string.ready_to_start_meeting_female));

        ((ImageView) view.findViewById(R.id.imageViewSplashImage)).setImageResource(R.drawable.splash_start_meeting);

        return view;
    }

    @Override
    public boolean popChildFragment() {
        return true;
    }

    @Override
    public String getTrackingName() {
        return "signup/success";
    }

}
