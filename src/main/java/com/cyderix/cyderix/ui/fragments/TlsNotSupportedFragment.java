/*
 * Full-screen notice with a close button that finishes the host activity and then moves its task
 * to the back, while back presses are reported as handled and ignored.
 */
package com.cyderix.cyderix.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.cyderix.cyderix.R;

public final class TlsNotSupportedFragment extends BaseFragment {
    @Override
    public boolean popChildFragment() {
        // Does nothing and reports back as handled, so this method closes nothing.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tls_not_supported, container, false);
        ((Button) view.findViewById(R.id.button_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // getActivity is checked before each call because it returns null once the
                // fragment is detached.
                FragmentActivity activity = TlsNotSupportedFragment.this.getActivity();
                if (activity != null) {
                    activity.finish();
                }
                activity = TlsNotSupportedFragment.this.getActivity();
                if (activity != null) {
                    activity.moveTaskToBack(true);
                }
            }
        });
        return view;
    }

    @Override
    public String getTrackingName() {
        return "TlsLevelUnsupported";
    }
}
