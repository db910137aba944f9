/*
 * Shows an indeterminate progress layout and nothing else; it reports no screen name and registers
 * no listeners.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;

import org.holoeverywhere.LayoutInflater;

public class LoadingFragment extends ZFragment {

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflates against the container without attaching to it, so the fragment framework adds
        // the view.
        return inflater.inflate(R.layout.simple_indeterminate_progress_view, container, false);
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {
    }
}
