/*
 * Shows a roadblock for a subscription that needs billing updated, with one button. The button
 * logs an analytics click, opens the payments URL in WebViewActivity with true as its third
 * argument, and dismisses the roadblock.
 */
package com.cyderix.cyderix.ui.fragments.roadblock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.ui.activities.WebViewActivity;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.settings.PaymentsSettingsFragment;
import com.cyderix.cyderix.util.AnalyticsTracker;

public class DelinquentSubscriptionRoadblockFragment extends BaseFragment {

    /* BaseFragment overrides */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.delinquent_subscription_roadblock_fragment, container, false);

        Button button = (Button) v.findViewById(R.id.buttonUpdateBilling);
        button.setOnClickListener(this::onUpdateBillingClick);

        return v;
    }

    /* click handlers */

    private void onUpdateBillingClick(final View v) {
        // The click is tracked before the web view starts, so it is logged even if opening the
        // page fails.
        AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.RoadblockDelinquentClick);
        this.startActivity(WebViewActivity.createIntent(getActivity(), PaymentsSettingsFragment.getPaymentsUrl(), true));
        this.dismissFragment();
    }

    /* BaseFragment overrides */

    @Override
    public String getTrackingName() {
        return "Roadblock_Renewal";
    }
}
