/*
 * Shows a fixed no-connection screen by inflating its layout and filling the title and message
 * views from string resources, and reports itself under the tracking name "NoConnection".
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;

public class CannotConnectFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cannot_connect_fragment, container, false);

        String title = getString(R.string.No_Connection);
        String message = getString(R.string.internet_connection_required);

        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
        ((TextView) view.findViewById(R.id.textViewMessage)).setText(message);

        return view;
    }

    /**
     * Always returns true, with no state checked, whatever BaseFragment does with the answer.
     */
    @Override
    public boolean popChildFragment() {
        return true;
    }

    @Override
    public String getTrackingName() {
        return "NoConnection";
    }
}
