/*
 * Tracks whether the user is in seek mode or another hide-and-seek mode and fires an event
 * whenever that mode changes. The mode is set from the stored add-ons through syncModeFromAddOns,
 * or by asking the server through updateMode, which applies the new mode only after the server
 * call completes. Both paths end in applyMode, the one place that changes currentMode.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.cyderix.data.events.AddOnMode;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.objects.json.UserAddOn;
import com.cyderix.cyderix.network.ReactiveAPIManager;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Manager for the 'HIDE_AND_SEEK' add-on mode.
 */
public class HideAndSeekManager extends ActivityAwareListener {

    private final String userId;
    private final SessionManager.PingHolder listener;
    private final ReactiveAPIManager reactiveApiManager;
    private final SubscriptionStoreManager addOnManager;

    /**
     * Starts as SEEK, so a first applyMode with SEEK fires nothing.
     */
    private AddOnMode currentMode = AddOnMode.SEEK;

    public HideAndSeekManager(String userId, SessionManager.PingHolder listener, ReactiveAPIManager reactiveApiManager, SubscriptionStoreManager addOnManager) {
        this.userId = userId;
        this.listener = listener;
        this.reactiveApiManager = reactiveApiManager;
        this.addOnManager = addOnManager;
    }

    /**
     * Every HIDE_AND_SEEK add-on is applied in list order, so when there are several, the last
     * one's mode is kept; when there are none, the mode stays as it is.
     */
    public void syncModeFromAddOns() {
        // *** UPDATE HIDE AND SEEK MANAGER ***
        for (UserAddOn addOn : addOnManager.getUserAddOns()) {
            if (addOn.getAddOn().getAddOnType() == AddOnType.HIDE_AND_SEEK) {
                applyMode(AddOnMode.getByCode(addOn.getMode()));
            }
        }
    }

    public Completable updateMode(final AddOnMode mode) {
        // Only subscribers send a request; for anyone else null is returned, so callers must check
        // the result before subscribing.
        if (listener.getPing().getIsSubscriber()) {
            // Sent once and applied here, so a screen that ends before the answer (turned, left) loses no mode.
            Completable update = reactiveApiManager.setHideAndSeekMode(userId, mode.getCode())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> applyModeAfterUpdate(mode))
                    .cache();
            // The empty subscription starts the request at once, and cache() makes it run only
            // once and replay its outcome to the caller. Errors are dropped here and reach only
            // the caller's own subscription.
            update.subscribe(() -> { }, error -> { });
            return update;
        }

        return null;
    }

    private void applyModeAfterUpdate(AddOnMode mode) throws Exception {
        applyMode(mode);
    }

    /**
     * Fires INVISIBILITY_DEACTIVATED when moving to SEEK and INVISIBILITY_SET_SUCCEEDED when
     * moving to any other mode; setting the current mode again fires nothing.
     */
    public void applyMode(AddOnMode mode) {

        // If already in same mode, no need to update.
        if (currentMode == mode) {
            return;
        }

        currentMode = mode;

        if (currentMode == AddOnMode.SEEK) {
            fireEvent(this, EventType.INVISIBILITY_DEACTIVATED);
        } else {
            fireEvent(this, EventType.INVISIBILITY_SET_SUCCEEDED);
        }
    }

    public void notifyPurchased() {
        fireEvent(this, EventType.HIDE_AND_SEEK_PURCHASED);
    }

    public AddOnMode getCurrentMode() {
        return currentMode;
    }

    public boolean isSeekMode() {
        return (currentMode == AddOnMode.SEEK);
    }
}
