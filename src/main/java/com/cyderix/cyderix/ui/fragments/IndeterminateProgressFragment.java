/*
 * A fragment that shows only the indeterminate progress layout and returns null as its tracking
 * name.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;

public class IndeterminateProgressFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_indeterminate_progress_view, container, false);
    }

    @Override
    public String getTrackingName() {
        return null;
    }
}
