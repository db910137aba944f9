/*
 * A fragment that shows the location-not-supported layout under the tracking name
 * UnsupportedLocation.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;

public class UnsupportedLocationFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.location_not_supported_fragment, container, false);
    }

    @Override
    public boolean popChildFragment() {
        // Reports the pop as handled without dismissing the fragment or setting an activity
        // result.
        return true;
    }

    @Override
    public String getTrackingName() {
        return "UnsupportedLocation";
    }
}
