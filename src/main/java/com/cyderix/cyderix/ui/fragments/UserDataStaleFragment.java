package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;

/**
 * Shown by the launch flow while the user's data is stale; clearing the flag routes to the next
 * screen, so this screen only tells the user and consumes back.
 */
public class UserDataStaleFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cannot_connect_fragment, container, false);

        ((TextView) view.findViewById(R.id.textViewTitle)).setText(getString(R.string.user_data_stale_title));
        ((TextView) view.findViewById(R.id.textViewMessage)).setText(getString(R.string.user_data_stale_message));

        return view;
    }

    @Override
    public boolean popChildFragment() {
        return true;
    }

    @Override
    public String getTrackingName() {
        return "UserDataStale";
    }
}
