/*
 * Shows an upsell screen for the hide-and-seek add-on and starts its purchase. onCreateView
 * inflates the layout and binds the views; only when a session exists does it call populateUpsell,
 * which fills the price, payment text and gender-specific description from the first available
 * add-on. Tapping the upgrade button turns on its progress indicator, records an analytics event
 * and launches the subscription flow. onResume turns the indicator off again when the user comes
 * back.
 */
package com.cyderix.cyderix.ui.fragments.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.util.LocalizedStrings;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.objects.builders.AddOnsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.List;

public class HideAndSeekPromoFragment extends BaseFragment {

    @BindView(R.id.buttonUpgradeSubscription)
    ProgressButton buttonUpgrade;

    public static HideAndSeekPromoFragment newInstance() {
        return new HideAndSeekPromoFragment();
    }

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.textViewHideAndSeekDescription)
    TextView upsellDescription;

    /**
     * Kept so that populateUpsell can look up the price views, which have no bound fields; it is
     * only set once onCreateView has run.
     */
    View rootView;

    @OnClick(R.id.buttonUpgradeSubscription)
    public void onPurchaseUpgradeClick() {
        buttonUpgrade.setShowProgressIndicator(true);
        List<AddOn> hideAndSeekViews = AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK);
        // With no add-on offered, nothing is tracked or launched, and the indicator switched on
        // above is only switched off by onResume.
        if (hideAndSeekViews.isEmpty()) {
            return;
        }

        AddOnsHiveEventDataBuilder addOnEventDataBuilder = new AddOnsHiveEventDataBuilder();
        addOnEventDataBuilder.setTypeOfAddOn(AddOnType.HIDE_AND_SEEK.getNameCode());
        addOnEventDataBuilder.setSource("views");
        AnalyticsTracker.getInstance().track(AnalyticsEventId.AddOnUpsellClick, addOnEventDataBuilder);

        MainActivityBase.launchSubscriptionForAddOns(hideAndSeekViews, UpsellPlacement.UPSELL);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.hide_and_seek_views_upsell, container, false);
        ButterKnife.bind(this, rootView);
        // Without a session the inflated layout is returned as is, with the upsell left unfilled.
        if (CyderixApplication.getInstance().getSession() == null) {
            return rootView;
        }
        populateUpsell();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        buttonUpgrade.setShowProgressIndicator(false);
    }

    public void populateUpsell() {

        List<AddOn> hideAndSeekViews = AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK);
        // An empty list leaves the button and price views as the layout declares them and leaves
        // the progress bar showing, because it is only hidden at the end of this method.
        if (hideAndSeekViews.isEmpty()) {
            return;
        }

        // Only the first matching add-on is shown, however many the list holds.
        final AddOn addOn = hideAndSeekViews.get(0);
        buttonUpgrade.setVisibility(View.VISIBLE);

        TextView textViewAddOnPrice = (TextView) rootView.findViewById(R.id.textViewAddOnPrice);
        textViewAddOnPrice.setText(addOn.getTerms());
        textViewAddOnPrice.setVisibility(View.VISIBLE);

        TextView textViewAddOnEasyPayment = (TextView) rootView.findViewById(R.id.textViewAddOnEasyPayment);
        textViewAddOnEasyPayment.setText(addOn.getCostTotal());
        textViewAddOnEasyPayment.setVisibility(View.VISIBLE);


        upsellDescription.setText(LocalizedStrings.getGenderString(R.string.hide_and_seek_views_upsell_description_male, R.string.hide_and_seek_views_upsell_description_female));

        progressBar.setVisibility(View.GONE);
    }

    @Override
    public String getTrackingName() {
        return "HideAndSeek-Promo";
    }
}
