/*
 * Hosts the subscription settings screen and fills its container with one of three children. The
 * first is a progress placeholder. Next comes the unsubscribed page, or a detail page built from
 * the user's subscription. On activity creation it registers with the subscription store manager,
 * then decides by the ping flags. A subscriber or delinquent user triggers two fetches, one for
 * the subscription and one for the add-ons, and anyone else goes straight to the unsubscribed
 * page. The two fetch results arrive in either order through onEvent, and the details appear only
 * once both flags are set. A sticky ClearMarker on the event bus, received while started, restarts
 * the whole sequence.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.events.ClearMarker;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.IndeterminateProgressFragment;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionSettingsFragment extends BaseFragment implements EventListener {

    private SessionManager dataManager;
    /**
     * Set when the subscription fetch completes, whether or not it carried data. It pairs with
     * hasAddOns as a two-flag join of the parallel fetches.
     */
    private boolean subscriptionLoaded;
    /**
     * Set when the add-on fetch completes. It is cleared before each new pair of fetches in
     * showInitialFragment.
     */
    private boolean hasAddOns;
    /**
     * The last subscription received. It stays null until a completed event carries a
     * UserSubscription, and showSubscriptionDetails does nothing while it is null.
     */
    private UserSubscription subscription;
    private static String appleHelpUrl = "http://support.apple.com/kb/HT1918";
    private static String amazonHelpUrl = "http://www.amazon.com/gp/help/customer/display.html?nodeId=201357590";

    public SubscriptionSettingsFragment() {
        super();
        subscription = null;
    }

    public static String getAmazonHelpUrl() {
        return amazonHelpUrl;
    }

    public static String getAppleHelpUrl() {
        return appleHelpUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.simple_fragment_activity, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        dataManager = CyderixApplication.getInstance().getUserSession();

        // Registration comes before showInitialFragment so the completion events of the fetches it
        // starts reach onEvent.
        registerObserver(dataManager.getSubscriptionStoreManager());

        showInitialFragment();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop; a ClearMarker posted while stopped (the store
        // covers this screen) is sticky and arrives here on the return.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void showInitialFragment() {
        // The progress child holds the container until one of the fetch events replaces it.
        setChildFragment(R.id.fragmentContainer, new IndeterminateProgressFragment());

        if (dataManager.getPing().getIsSubscriber() == Boolean.TRUE || dataManager.getPing().getIsDelinquent() == Boolean.TRUE) {
            // Both flags are reset before fetching, so results left from an earlier round cannot
            // show details early.
            hasAddOns = false;
            subscriptionLoaded = false;
            dataManager.getSubscriptionStoreManager().fetchSubscription();
            dataManager.getSubscriptionStoreManager().fetchAddOns();
        } else {
            showUnsubscribedFragment();
        }
    }

    private void showUnsubscribedFragment() {
        setChildFragment(R.id.fragmentContainer, new SettingsUnsubscribedFragment());
    }

    @Override
    public void onEvent(Event event) {
        if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED) {
            subscriptionLoaded = true;

            // A completed event without a UserSubscription payload still sets subscriptionLoaded,
            // but leaves the screen unchanged.
            if (event.getData() instanceof UserSubscription) {
                subscription = (UserSubscription) event.getData();

                if (dataManager.getPing().getIsSubscriber() || dataManager.getPing().getIsDelinquent()) {
                    // If the add-ons event arrived first, hasAddOns is already true and the
                    // details show now. If it has not arrived, the unsubscribed page is placed
                    // until the add-ons event repeats this check.
                    if (hasAddOns && subscriptionLoaded) {
                        showSubscriptionDetails();
                    } else {
                        showUnsubscribedFragment();
                    }
                } else {
                    showUnsubscribedFragment();
                }
            }
        } else if (event.getType() == EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED) {
            // A failed subscription fetch is alerted only for a subscriber. A delinquent
            // non-subscriber gets no alert and keeps the current child.
            if (dataManager.getPing().getIsSubscriber()) {
                showDefaultAlert();
            }
        } else if (event.getType() == EventType.STORE_USER_ADDON_GET_COMPLETED) {
            // Mirrors the subscription branch: the add-on result alone shows details only when the
            // subscription has already arrived.
            hasAddOns = true;

            if (dataManager.getPing().getIsSubscriber() || dataManager.getPing().getIsDelinquent()) {
                if (hasAddOns && subscriptionLoaded) {
                    showSubscriptionDetails();
                } else {
                    showUnsubscribedFragment();
                }
            } else {
                showUnsubscribedFragment();
            }
        } else if (event.getType() == EventType.STORE_USER_ADDON_GET_FAILED) {
            showDefaultAlert();
        } else if (event.getType() == EventType.SUBSCRIPTION_REACTIVATE_SUCCEEDED) {
            // After a reactivation only the subscription is refetched. hasAddOns keeps its earlier
            // value, so the details return as soon as this fetch completes.
            registerObserver(dataManager.getSubscriptionStoreManager());

            dataManager.getSubscriptionStoreManager().fetchSubscription();
        }
    }

    private void showSubscriptionDetails() {
        // A subscription without a status is not shown, and the current child stays in place.
        if (subscription != null && subscription.getStatus() != null) {

            Bundle bundle = new Bundle();
            // The child reads the subscription back under the class's canonical name, so both
            // sides must use the same key.
            bundle.putSerializable(UserSubscription.class.getCanonicalName(), subscription);

            SubscriptionSettingsFragment2 fragment2 = new SubscriptionSettingsFragment2();
            fragment2.setArguments(bundle);
            setChildFragment(R.id.fragmentContainer, fragment2);
        }
    }

    @Override
    public String getResult() {
        return getResources().getString(R.string.Subscription);
    }

    @Override
    public String getTrackingName() {
        return "settings - subscription";
    }

    @Override
    public boolean popChildFragment() {
        dismissFragment();
        return true;
    }

    @Override
    public void clearChildFragment(BaseFragment baseFragment) {
        super.clearChildFragment(baseFragment);

        // When any child clears itself, this host is dismissed too rather than showing an empty
        // container.
        dismissFragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onSubscriptionPurchaseCompleted(ClearMarker event) {
        // The sticky event is removed before restarting, so the next register in onStart does not
        // deliver it again and repeat the fetches.
        EventBus.getDefault().removeStickyEvent(event);
        showInitialFragment();
    }
}
