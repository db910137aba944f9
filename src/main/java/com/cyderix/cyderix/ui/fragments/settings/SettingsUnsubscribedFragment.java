/*
 * Shows the subscription settings page to a user without a subscription, with either a subscribe
 * button or a pending-subscription notice. The notice and benefits header texts are chosen by the
 * user's gender. Add-on reactivation is taken from the upgrades view. An add-on of type
 * INSTANT_CRUSH is reactivated in place through the store purchase manager, and any other type
 * opens the subscription store. The reactivate listener is attached in onStart, and the reactivate
 * button's progress spinner is cleared in onResume; both happen only while the upgrades view is
 * visible.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.java.BaseDisposableCompletable;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.views.settings.SubscriptionUpgradesView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.LocalizedStrings;

import io.reactivex.android.schedulers.AndroidSchedulers;
import com.cyderix.cyderix.data.payments.UpsellPlacement;

public class SettingsUnsubscribedFragment extends BaseFragment {

    private SessionManager dataManager;
    private SubscriptionUpgradesView upgradesView;

    public SettingsUnsubscribedFragment() {
        super();
        dataManager = CyderixApplication.getInstance().getUserSession();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_subscription_unsubscribed_fragment, container, false);

        upgradesView = (SubscriptionUpgradesView) rootView.findViewById(R.id.subscriptionUpgradesView);

        // The session is read once in the constructor. When it is null, the inflated layout is
        // returned as is, so neither button visibility nor the gendered texts are set.
        if (dataManager == null) {
            return rootView;
        }

        // A pending subscription swaps the subscribe button for the pending layout, so a second
        // purchase cannot be started from here; otherwise the reverse holds.
        if (dataManager.getPing().getHasPendingSubscription() == Boolean.TRUE) {
            rootView.findViewById(R.id.buttonSubscribe).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPending).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.buttonSubscribe).setVisibility(View.VISIBLE);
            // The handler is static and keeps no reference to this fragment; it only opens the
            // store.
            rootView.findViewById(R.id.buttonSubscribe).setOnClickListener(SettingsUnsubscribedFragment::onSubscribeClicked);
            rootView.findViewById(R.id.layoutPending).setVisibility(View.GONE);
        }

        TextView txtView = ((TextView) rootView.findViewById(R.id.textViewPending));
        // LocalizedStrings picks the male or female resource id, and setText then resolves it to
        // the text.
        txtView.setText(LocalizedStrings.getGenderResId(R.string.pending_subscription_male, R.string.pending_subscription_female));

        TextView txtViewBenefitsHeader = ((TextView) rootView.findViewById(R.id.textViewSubscriptionBenefitsHeader));
        txtViewBenefitsHeader.setText(LocalizedStrings.getGenderResId(R.string.get_with_subscription_male, R.string.get_with_subscription_female));

        return rootView;
    }

    private static void onSubscribeClicked(View v) {
        // Opens the store tagged with the settings placement; the meaning of the boolean flag is
        // not shown here.
        MainActivityBase.launchSubscriptionStore(UpsellPlacement.SETTINGS, true);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start. When the upgrades view is not visible, no reactivate listener is
        // attached.
        initReactivateListener();
    }

    /**
     * Clears any progress indicator still showing on the reactivate button.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Uses the same visibility test as initReactivateListener, so the spinner is reset only
        // where a click could have started it.
        if (upgradesView.getVisibility() == View.VISIBLE) {
            ProgressButton button = (ProgressButton) upgradesView.findViewById(R.id.buttonReactivateOfSubscriptionUpgrade);
            button.setShowProgressIndicator(false);
        }
    }

    private void initReactivateListener() {
        if (upgradesView.getVisibility() == View.VISIBLE) {
            upgradesView.setOnReactivateAddOnClickListener(this::reactivateAddOn);
        }
    }

    private void reactivateAddOn(AddOn addOn) {
        // Only instant-crush add-ons are reactivated directly. Every other type falls through to
        // the subscription store.
        if (addOn.getAddOnType() == AddOnType.INSTANT_CRUSH) {
            // The result is observed on the main thread because both callbacks below touch views
            // or start UI work.
            dataManager.getStorePurchaseManager().reactivateAddOn(addOn)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseDisposableCompletable() {
                        @Override
                        public void onComplete() {
                            // Success reloads the add-on list rather than editing the view, so the
                            // upgrades view shows the updated state from the manager.
                            dataManager.getSubscriptionStoreManager().fetchAddOns();
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ((ProgressButton) upgradesView.findViewWithTag(addOn)).setShowProgressIndicator(false);
                            showDefaultAlert();
                        }
                    });
        } else {
            MainActivityBase.launchSubscriptionStore(UpsellPlacement.SETTINGS, true);
        }
    }

    @Override
    public String getTrackingName() {
        return "Settings-Unsubscribed";
    }

    @Override
    public boolean popChildFragment() {
        // Back dismisses this whole page and reports the press as handled.
        dismissFragment();
        return true;
    }
}
