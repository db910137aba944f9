/*
 * Shows add-on offers during the subscription flow and hands the chosen add-ons to the hosting
 * SubscriptionActivity. onCreateView binds the views, registers with the store manager and starts
 * fetching available add-ons. When the fetch completes, onEvent calls setupAddOns, which reads a
 * term length and shows either a single premium messaging offer or the full add-on list. On
 * failure it shows the default alert instead. Both views' buttons end in purchaseAddOns, which
 * passes the add-ons to startSubscriptionWithAddOns on the activity. showProgress and hideProgress
 * disable and re-enable every view under the fragment's root.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.AppConfig;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.ui.activities.SubscriptionActivity;
import com.cyderix.cyderix.ui.util.ViewUtils;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;
import com.cyderix.cyderix.ui.views.store.PremiumMessagingAddonView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import java.util.Arrays;
import java.util.List;

public class SubscriptionAddOnUpsellFragment extends ActivityBoundFragment<SubscriptionActivity> implements EventListener {
    @BindView(R.id.addonsUpsellView)
    AddOnsUpsellView addOnsUpsellView;
    @BindView(R.id.constrainedFrameLayoutSubscriptionAddOnsContinueButton)
    ConstrainedFrameLayout constrainedFrameLayoutSubscriptionAddOnsContinueButton;
    @BindView(R.id.allAddOnContainer)
    ConstrainedFrameLayout constrainedFrameLayoutallAddOnContainer;
    @BindView(R.id.premiumMessageContainer)
    ConstrainedFrameLayout premiumMessagingContainer;
    @BindView(R.id.premiumMessagingView)
    PremiumMessagingAddonView premiumMessagingView;
    @BindView(R.id.buttonSubscriptionAddOnContinueButton)
    ProgressButton progressButtonSubscriptionAddOnContinueButton;
    @BindView(R.id.skipButton)
    TextView skipButton;
    @BindView(R.id.progressBar_skip)
    ProgressBar skipProgressBar;

    @Override
    public String getTrackingName() {
        return "StoreAddOns";
    }

    @Override
    public void showProgress() {
        ViewUtils.setViewEnabledRecursive(getView(), false);
    }

    @Override
    public void hideProgress() {
        ViewUtils.setViewEnabledRecursive(getView(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.subscription_add_ons_store, container, false);
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        // Without a session, the bare layout is returned unbound: no views are bound, nothing is
        // registered and no fetch starts. No completion event from this fragment's fetch can then
        // reach setupAddOns.
        if (appSession == null) {
            return view;
        }
        ButterKnife.bind(this, view);
        // The sub header and footer are shown (the add-on proration flag exists nowhere now; the
        // main version shows them always).
        view.findViewById(R.id.textViewSubscriptionAddOnSubHeader).setVisibility(View.VISIBLE);
        view.findViewById(R.id.textViewSubscriptionAddOnFooter).setVisibility(View.VISIBLE);
        // Registering before the fetch starts ensures a listener is in place for the completed or
        // failed event that the fetch produces.
        registerObserver(appSession.getStoreManager());
        appSession.getStoreManager().fetchAvailableAddOns();
        AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.SubscriptionAddOnUpsell);
        return view;
    }

    private void setupAddOns(View v) {
        // getView() is null when the fragment has no view, for example if it was torn down before
        // the fetch finished, so only the alert is shown.
        if (v == null) {
            showDefaultAlert();
            return;
        }
        CyderixSession appSession = CyderixApplication.getInstance().getSession();
        if (appSession == null) {
            return;
        }
        Integer term_length;
        // Existing subscribers use the term of their current subscription; anyone else uses the
        // term of the plan picked in the hosting activity.
        if (appSession.getPing().getIsSubscriber()) {
            term_length = appSession.getStoreManager().getUserSubscription().getTermLength();
        } else {
            term_length = ((SubscriptionActivity) getActivity()).getPlan().getTermLength();
        }
        ConstrainedFrameLayout container;
        List<AddOn> premiumMessagingAddOns = AddOnUtils.getAddOnsForTerm(AddOnType.PREMIUM_MESSAGING, term_length);
        // Show the single premium messaging offer when enabled, otherwise the full add-on list
        if (appSession.getConfig().isPremiumMessagingSingleViewOn() && premiumMessagingAddOns != null && (!premiumMessagingAddOns.isEmpty())) {
            // Both conditions must hold: the config flag is on, and at least one premium messaging
            // add-on exists for this term. With the flag on but an empty list, the full add-on
            // list is shown instead.
            container = this.premiumMessagingContainer;
            // The full add-on list is hidden in this mode.
            this.constrainedFrameLayoutallAddOnContainer.setVisibility(View.GONE);
            // Only the first premium messaging add-on for the term is offered, even if several
            // match.
            this.premiumMessagingView.setPremiumMessagingAddon(premiumMessagingAddOns.get(0));
            this.progressButtonSubscriptionAddOnContinueButton.setEnabled(true);
            this.progressButtonSubscriptionAddOnContinueButton.setText(R.string.add_to_purchase);
            this.progressButtonSubscriptionAddOnContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubscriptionAddOnUpsellFragment.this.progressButtonSubscriptionAddOnContinueButton.setShowProgressIndicator(true);
                    // Whatever the premium messaging view reports as selected is passed on as the
                    // add-ons to buy.
                    SubscriptionAddOnUpsellFragment.this.purchaseAddOns(SubscriptionAddOnUpsellFragment.this.premiumMessagingView.getSelectedAddons());
                }
            });
            this.skipButton.setVisibility(View.VISIBLE);
            this.skipButton.setEnabled(false);
            this.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping disables the continue button and swaps the skip link for a spinner,
                    // so neither control can start a second request.
                    SubscriptionAddOnUpsellFragment.this.progressButtonSubscriptionAddOnContinueButton.setEnabled(false);
                    SubscriptionAddOnUpsellFragment.this.skipButton.setVisibility(View.GONE);
                    SubscriptionAddOnUpsellFragment.this.skipProgressBar.setVisibility(View.VISIBLE);
                    // An empty array means no add-ons. purchaseAddOns then goes ahead only if the
                    // activity already holds a plan.
                    SubscriptionAddOnUpsellFragment.this.purchaseAddOns(new AddOn[0]);
                }
            });
        } else {
            List<AddOn> addOns = AddOnUtils.getAddOnsForTerm(AddOnType.ALL, term_length);
            this.premiumMessagingView.setVisibility(View.GONE);
            this.addOnsUpsellView.setAddOns(addOns);
            // Only subscribers get this listener. A selection disables the continue button, and
            // clearing the selection enables it again.
            if (appSession.getPing().getIsSubscriber()) {
                this.addOnsUpsellView.setAddOnSelectionChangeListener(new AddOnsUpsellView.AddOnSelectionListener() {
                    @Override
                    public void onSelectionMade() {
                        SubscriptionAddOnUpsellFragment.this.progressButtonSubscriptionAddOnContinueButton.setEnabled(false);
                    }

                    @Override
                    public void onSelectionCleared() {
                        SubscriptionAddOnUpsellFragment.this.progressButtonSubscriptionAddOnContinueButton.setEnabled(true);
                    }
                });
            }
            View divider = v.findViewById(R.id.dividerAboveContinueButton);
            this.progressButtonSubscriptionAddOnContinueButton.setText(getString(R.string.add_ons_store_continue_button_text));
            this.progressButtonSubscriptionAddOnContinueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SubscriptionAddOnUpsellFragment.this.progressButtonSubscriptionAddOnContinueButton.setShowProgressIndicator(true);
                    List<AddOn> addOnList = SubscriptionAddOnUpsellFragment.this.addOnsUpsellView.getSelectedAddons();
                    // The selected list is copied into an array to fit the varargs parameter. An
                    // empty selection becomes a zero-length array.
                    SubscriptionAddOnUpsellFragment.this.purchaseAddOns((AddOn[]) addOnList.toArray(new AddOn[addOnList.size()]));
                }
            });
            this.progressButtonSubscriptionAddOnContinueButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            container = this.constrainedFrameLayoutallAddOnContainer;
        }
        if (!AppConfig.isFullWidthLayout) {
            // The width cap applies only when the app is not set up for full-width layouts.
            container.setMaxWidth(R.dimen.constrainedWidthInsideExperience);
        }
        container.setVisibility(View.VISIBLE);
        // The chosen container and the continue area become visible together. The loading bar in
        // the next line is then hidden so it does not stay over the loaded offers.
        this.constrainedFrameLayoutSubscriptionAddOnsContinueButton.setVisibility(View.VISIBLE);
        ((ProgressBar) v.findViewById(R.id.progressBarSubscriptionAddOns)).setVisibility(View.GONE);
    }

    private void purchaseAddOns(AddOn... addOns) {
        SubscriptionActivity subscriptionActivity = (SubscriptionActivity) getActivity();
        // The purchase goes ahead when there is a plan or at least one add-on. For example,
        // skipping with no plan and zero add-ons does nothing. With a plan, zero add-ons still
        // starts the subscription with an empty list.
        if (subscriptionActivity.getPlan() != null || (addOns != null && addOns.length > 0)) {
            // Disabling skip here keeps a second skip from starting the purchase again while this
            // one is in flight.
            this.skipButton.setEnabled(false);
            if (CyderixApplication.getInstance().getSession() == null) {
                return;
            }
            if (subscriptionActivity.getPlan() != null || addOns != null) {
                subscriptionActivity.startSubscriptionWithAddOns(Arrays.asList(addOns));
            } else {
                goBack();
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        // Both outcomes end in hideProgress so the screen never stays hidden after the fetch
        // finishes.
        if (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED) {
            // setupAddOns runs before hideProgress, so the views it creates or enables are also
            // re-enabled.
            setupAddOns(getView());
            hideProgress();
        } else if (event.getType() == EventType.STORE_ADDON_AVAILABLE_GET_FAILED) {
            showDefaultAlert();
            hideProgress();
        }
    }
}
