/*
 * Base class for upsell popovers that offer one add-on. The add-on type is named in the
 * "EXTRA_UPSELL_TYPE" argument as the name of an AddOnType constant. onCreate parses the type, and
 * onCreateView inflates the shared layout and asks the store manager to fetch available add-ons,
 * with this fragment as the observer. onEvent then fills in the popover when the fetch completes,
 * or alerts and dismisses when it fails. Subclasses supply setupContent and must set
 * upsellContainer before the fetch completes; if it is still null, populateUpsell shows the
 * default alert instead of the offer.
 */
package com.cyderix.cyderix.ui.fragments.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.builders.AddOnsHiveEventDataBuilder;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.ui.activities.MainActivityBase;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.util.AddOnUtils;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.List;
import com.cyderix.cyderix.data.enums.events.AnalyticsEventId;
import com.cyderix.cyderix.data.payments.UpsellPlacement;

public abstract class UpsellPopoverBase extends BaseFragment implements EventListener {
    /**
     * Set in onCreate. It stays null when onCreate dismisses early, and onUpgradeClicked switches
     * on it.
     */
    private AddOnType upsellType;
    private View popoverView;
    protected View upsellContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        Bundle args = getArguments();

        // A missing session, missing arguments or a missing type dismisses the fragment before the
        // type is parsed. valueOf throws IllegalArgumentException for a name that is not a
        // constant.
        if (userSession == null || args == null || args.getString("EXTRA_UPSELL_TYPE") == null) {
            dismissFragment();
            return;
        }

        upsellType = AddOnType.valueOf(args.getString("EXTRA_UPSELL_TYPE"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in a field so that populateUpsell and hideProgress can find the views inside the
        // layout later.
        popoverView = inflater.inflate(R.layout.inbox_upsell_popover_base, container, false);

        SessionManager userSession = CyderixApplication.getInstance().getUserSession();

        if (userSession == null) {
            dismissFragment();
            return popoverView;
        }

        // The upsell is filled in once the available add-ons have been loaded
        registerObserver(userSession.getStoreManager());
        userSession.getStoreManager().fetchAvailableAddOns();

        return popoverView;
    }

    protected abstract void setupContent(View parentView);

    public void populateUpsell() {
        // Both views must exist. popoverView comes from onCreateView, and upsellContainer is set
        // by the subclass.
        if (popoverView == null || upsellContainer == null) {
            showDefaultAlert();
            return;
        }

        if (CyderixApplication.getInstance().getUserSession() == null) {
            return;
        }

        // Only the first available add-on is shown. An empty list means there is nothing to offer,
        // so the popover is dismissed.
        List<AddOn> addOnList = AddOnUtils.getAvailableAddOns(upsellType);

        if (addOnList.isEmpty()) {
            dismissFragment();
            return;
        }

        final AddOn addOn = addOnList.get(0);

        final ProgressButton upgradeButton = (ProgressButton) popoverView.findViewById(R.id.progressButtonUpgradeSubscription);
        upgradeButton.setOnClickListener((view) -> {
            onUpgradeClicked(upgradeButton, view);
        });

        TextView termsTextView = (TextView) popoverView.findViewById(R.id.textViewAddOnPrice);
        termsTextView.setText(addOn.getTerms());

        TextView costTextView = (TextView) popoverView.findViewById(R.id.textViewAddOnEasyPayment);
        costTextView.setText(addOn.getCostTotal());

        TextView cancelTextView = (TextView) popoverView.findViewById(R.id.textViewCancel);
        cancelTextView.setOnClickListener((view) -> {
            onCancelClicked(view);
        });

        // Until this point the popover shows only its progress bar; this step reveals the offer
        // and hides the progress bar.
        upsellContainer.setVisibility(View.VISIBLE);
        termsTextView.setVisibility(View.VISIBLE);
        upgradeButton.setVisibility(View.VISIBLE);
        costTextView.setVisibility(View.VISIBLE);
        cancelTextView.setVisibility(View.VISIBLE);

        ProgressBar progressView = (ProgressBar) popoverView.findViewById(R.id.progressBarAddOnPopover);
        progressView.setVisibility(View.GONE);
    }

    private void onUpgradeClicked(ProgressButton upgradeButton, View view) {
        upgradeButton.setShowProgressIndicator(true);

        AddOnsHiveEventDataBuilder hiveBuilder = new AddOnsHiveEventDataBuilder();

        // Only PREMIUM_MESSAGING and HIDE_AND_SEEK record a click and launch a purchase, both with
        // the source "inbox-all-incoming" and the placement PM_INBOX. Any other type only
        // dismisses the popover.
        switch (upsellType) {
            case PREMIUM_MESSAGING:
                hiveBuilder.setTypeOfAddOn(AddOnType.PREMIUM_MESSAGING.getNameCode());
                hiveBuilder.setSource("inbox-all-incoming");
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnPremiumUpsellClick, hiveBuilder);

                // The full list of available add-ons is passed to the purchase flow, not just the
                // first one shown in the popover.
                MainActivityBase.launchSubscriptionForAddOns(AddOnUtils.getAvailableAddOns(AddOnType.PREMIUM_MESSAGING),
                                                             UpsellPlacement.PM_INBOX);
            break;
            case HIDE_AND_SEEK:
                hiveBuilder.setTypeOfAddOn(AddOnType.HIDE_AND_SEEK.getNameCode());
                hiveBuilder.setSource("inbox-all-incoming");
                AnalyticsTracker.getInstance().trackHiveEvent(AnalyticsEventId.AddOnHideAndSeekUpsellClick, hiveBuilder);

                MainActivityBase.launchSubscriptionForAddOns(AddOnUtils.getAvailableAddOns(AddOnType.HIDE_AND_SEEK),
                                                             UpsellPlacement.PM_INBOX);
            break;
            default:
            break;
        }

        // The popover is dismissed right after launching, without clearing the progress indicator
        // that was set at the top of this method.
        dismissFragment();
    }

    private void onCancelClicked(View view) {
        dismissFragment();
    }

    public void hideProgress() {
        // Relies on popoverView from onCreateView. The button is looked up again instead of being
        // kept in a field.
        ProgressButton upgradeButton = (ProgressButton) popoverView.findViewById(R.id.progressButtonUpgradeSubscription);
        upgradeButton.setShowProgressIndicator(false);
    }

    @Override
    public void onEvent(Event event) {
        EventType eventType = (EventType) event.getType();

        // On completion the offer is filled in first and the progress is cleared afterwards.
        // hideProgress still runs when populateUpsell has dismissed the popover because the list
        // was empty.
        if (eventType == EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED) {
            populateUpsell();
            hideProgress();
        }
        else if (eventType == EventType.STORE_ADDON_AVAILABLE_GET_FAILED) {
            showDefaultAlert();
            dismissFragment();
        }
    }

    @Override
    public String getTrackingName() {
        return "InboxUpsellPopover";
    }
}
