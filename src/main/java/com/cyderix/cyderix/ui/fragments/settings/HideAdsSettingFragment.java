package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.managers.RequestParameterManager;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;

/**
 * Opened from the hide button of an ad in the views list. Subscribers see no ads, so a member who
 * is not subscribed is offered the subscription store; a subscriber is told the ads are hidden.
 */
public class HideAdsSettingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_hide_ads_fragment, container, false);

        ((TextView) view.findViewById(R.id.textViewHeader)).setText(R.string.hide_ads_setting);

        // Without a session the bare layout is shown.
        if (CyderixApplication.getInstance().getUserSession() == null) {
            return view;
        }

        TextView description = (TextView) view.findViewById(R.id.textViewDescription);
        View buttonSubscribe = view.findViewById(R.id.buttonSubscribe);
        if (RequestParameterManager.getInstance().isNotSubscriber()) {
            description.setText(R.string.hide_ads_subscribe_description);
            buttonSubscribe.setVisibility(View.VISIBLE);
            buttonSubscribe.setOnClickListener(v -> MainActivityBase.launchSubscriptionStore(UpsellPlacement.SETTINGS, false));
        } else {
            description.setText(R.string.hide_ads_hidden_description);
            buttonSubscribe.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public String getTrackingName() {
        return "HideAdsSetting";
    }
}
