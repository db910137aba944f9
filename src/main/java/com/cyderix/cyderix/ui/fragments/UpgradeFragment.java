/*
 * Screen asking the user to install a newer version from the store. It compares the config's
 * legacy version with the installed version code: at or below the legacy version the app counts as
 * deprecated, the explanation says so and the postpone option is hidden. Otherwise the user may
 * postpone, which is also what back does. Upgrade opens the store URL, and postpone records the
 * decline time and routes to the next screen.
 */
package com.cyderix.cyderix.ui.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.TimeUtils;

public class UpgradeFragment extends BaseFragment {

    /**
     * Set in onCreateView and read by popChildFragment to decide whether back postpones.
     */
    private boolean isDeprecated;

    @Override
    public String getTrackingName() {
        return "UpgradeActivity";
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upgrade_fragment, container, false);

        // Example: with legacy version 40 an installed code of 40 is deprecated and 41 is not.
        isDeprecated = (CyderixApplication.getInstance().getConfig().getLegacyVersion()
                >= CyderixApplication.getInstance().getVersionCode());

        TextView explanation = ((TextView) view.findViewById(R.id.textViewExplanation));
        if (this.isDeprecated) {
            explanation.setText(R.string.deprecated_explanation);
        } else {
            explanation.setText(R.string.new_version_explanation);
        }

        ((Button) view.findViewById(R.id.buttonUpgrade)).setOnClickListener(this::onUpgradeClicked);

        if (this.isDeprecated) {
            view.findViewById(R.id.layoutPostpone).setVisibility(View.GONE);
        } else {
            ((ProgressButton) view.findViewById(R.id.progressButtonPostpone)).setOnClickListener(this::onPostponeClicked);
        }

        return view;
    }

    private void onUpgradeClicked(final View view) {
        this.onAllViewsCleared();
    }

    private void onPostponeClicked(final View view) {
        this.postpone();
    }

    @Override
    public boolean popChildFragment() {
        // A deprecated app cannot postpone, so back does nothing there but still reports handled.
        if (!this.isDeprecated) {
            this.postpone();
        }
        return true;
    }

    // Opens the store page for the app.
    private void onAllViewsCleared() {
        // The store URL is opened with a plain ACTION_VIEW intent, so any app that handles it may
        // answer.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(CyderixApplication.getStoreUrl()));

        try {
            this.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

    private void postpone() {
        ((ProgressButton) this.getView().findViewById(R.id.progressButtonPostpone)).setShowProgressIndicator(true);
        // Disables the whole screen so it takes no further taps once postponing has started.
        ViewUtils.setViewEnabledRecursive(this.getView(), false);
        // The decline time is stored in seconds from TimeUtils.nowSeconds.
        CyderixPreferences.getInstance().setUpDeclineTime(TimeUtils.nowSeconds());
        CyderixApplication.getInstance().getEventManager().routeToNextScreen();
    }

}
