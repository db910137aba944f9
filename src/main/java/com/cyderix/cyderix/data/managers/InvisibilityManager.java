/*
 * Tracks the current user's invisibility mode and whether a purchase is outstanding, and uses the
 * session's ping and config to answer whether invisibility can be used, is available or is
 * affordable. fetchInvisibility sends a get, and setInvisibility sends a set followed by a get in
 * one batch. onRPCResponse stores the mode from a get reply and adjusts it with the expiry from a
 * set reply. setPending changes the availability rules while the set is out.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.ErrorType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.InvisibilityMode;
import com.cyderix.cyderix.data.objects.json.UserConfig;
import com.cyderix.cyderix.data.objects.json.mutable.MutableInvisiblityMode;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.network.rpc.RPCResponse;

public class InvisibilityManager extends ActivityAwareListener implements RPCListener {

    private final SessionManager userSession;
    private final RPCHandler rpcHandler;
    private final UserConfig userConfig;
    private final HideAndSeekManager dataManager;
    private final SubscriptionStoreManager settingsManager;
    /**
     * Null until the first successful get, and again after clearInvisibility. All three
     * availability checks treat null as unavailable.
     */
    private InvisibilityMode invisibilityMode;

    // Set once a fetched or set invisibility mode reported the user as invisible.
    private boolean hasBeenInvisible;
    /**
     * Raised by setInvisibility and lowered on any InvisibilitySet reply.
     */
    private boolean setPending;

    public InvisibilityManager(final SessionManager userSession, final UserConfig userConfig, final HideAndSeekManager dataManager, final RPCHandler rpcHandler, SubscriptionStoreManager settingsManager) {
        this.userSession = userSession;
        this.rpcHandler = rpcHandler;
        this.userConfig = userConfig;
        this.dataManager = dataManager;
        this.settingsManager = settingsManager;
    }

    public InvisibilityMode getInvisibilityMode() {
        return this.invisibilityMode;
    }

    public void fetchInvisibility() {
        final RPC invisibilityGet = new RPC(RpcApi.InvisibilityGet);
        RPCListenerCenter.getSharedCenter().addListener(this, invisibilityGet);
        this.rpcHandler.runRPCs(invisibilityGet);
    }

    public void setInvisibility() {
        this.setPending = true;
        final RPC invisibilitySet = new RPC(RpcApi.InvisibilitySet);
        final RPC invisibilityGet = new RPC(RpcApi.InvisibilityGet);

        RPCListenerCenter.getSharedCenter().addListener(this, invisibilitySet, invisibilityGet);
        // The trailing get refreshes the stored mode after the set reply has adjusted it.
        this.rpcHandler.runRPCs(invisibilitySet, invisibilityGet);
    }

    private void handleFetchResponse(final RPC rpc) {
        this.invisibilityMode = new InvisibilityMode(rpc.getResponse().getJSONObject().getJSONObject("data"));

        if (this.invisibilityMode == null) {
            fireEvent(this, EventType.INVISIBILITY_FETCH_FAILED, rpc.getResponse());
        } else {
            fireEvent(this, EventType.INVISIBILITY_FETCH_SUCCEEDED);
            // A null flag counts as not invisible. Once true, the flag is never reset in this
            // class.
            hasBeenInvisible |= this.invisibilityMode.getIsInvisible() == Boolean.TRUE;
        }
    }

    private void handleSetResponse(RPCResponse response) {
        MutableInvisiblityMode mutableMode = this.invisibilityMode.getMutableObject();
        // Only the expiry comes from the set reply, as time_to_invisibility_expiration; the rest
        // is copied from the stored mode through its mutable copy.
        mutableMode.setExpirationTimeInSeconds(response.getJSONObject().getJSONObject("data").getInteger("time_to_invisibility_expiration"));
        this.invisibilityMode = new InvisibilityMode(mutableMode);

        // Recorded before resetInvisibility, so hasBeenInvisible sees the flag as it was before
        // the reset.
        hasBeenInvisible |= this.invisibilityMode.getIsInvisible() == Boolean.TRUE;

        this.invisibilityMode.resetInvisibility();
        // bought with coins: the ping brings the count left
        userSession.restartPing();
        fireEvent(this, EventType.INVISIBILITY_SET_SUCCEEDED);
    }

    /** True from setInvisibility until its answer comes. */
    public boolean isSetPending() {
        return setPending;
    }

    public boolean canUseInvisibility() {
        // True when the user is not a subscriber or hide and seek is off, and the mode is known
        // and not invisible. A subscriber with hide and seek on always gets false.
        return (!userSession.getPing().getIsSubscriber() || !userSession.getUserConfig().getIsHideAndSeekEnabled()) && getInvisibilityMode() != null && getInvisibilityMode().getIsInvisible() != Boolean.TRUE;
    }

    /**
     * With no set pending, a non-subscriber needs only eligibility. A subscriber, or anyone with a
     * set pending, also needs hide and seek off. For example, a non-subscriber with hide and seek
     * on gets false while a set is pending and true once it answers.
     */
    public boolean isInvisibilityAvailable() {

        boolean isEligibleForAvailability = this.invisibilityMode != null && this.invisibilityMode.getIsInvisible() != Boolean.TRUE;
        boolean isValidForAvailability;

        if (setPending || userSession.getPing().getIsSubscriber()) {
            isValidForAvailability = !userSession.getUserConfig().getIsHideAndSeekEnabled() && isEligibleForAvailability;
        } else {
            isValidForAvailability = isEligibleForAvailability;
        }
        return isValidForAvailability;
    }

    /**
     * Compares coin count to activation cost inclusively. With a cost of 30, 30 coins gives true
     * and 29 gives false.
     */
    public boolean canAffordInvisibility() {
        InvisibilityMode invisibilityMode = this.getInvisibilityMode();
        return userSession != null
                && invisibilityMode != null
                && isInvisibilityAvailable()
                && userSession.getPing().getCoinCount() >= invisibilityMode.getActivationCost();
    }

    @Override
    public void onRPCResponse(final RPC rpc) {
        if (rpc.getAPI() == RpcApi.InvisibilityGet) {
            if (rpc.getResponse().isSuccess()) {
                handleFetchResponse(rpc);
            } else {
                fireEvent(this, EventType.INVISIBILITY_FETCH_FAILED, rpc.getResponse());
            }
        } else if (rpc.getAPI() == RpcApi.InvisibilitySet) {
            // Lowered before the outcome is checked, so success and every failure both end the
            // pending state.
            this.setPending = false;

            if (rpc.getResponse().isSuccess()) {
                handleSetResponse(rpc.getResponse());
            } else if (rpc.getResponse().getErrorType() == ErrorType.InsufficientCoins) {
                fireEvent(this, EventType.INVISIBILITY_SET_FAILED_INSUFFICIENT_COINS, rpc.getResponse());
            } else if (rpc.getResponse().getErrorType() == ErrorType.Ineligible) {
                fireEvent(this, EventType.INVISIBILITY_SET_FAILED_INELIGIBLE, rpc.getResponse());
            } else if (rpc.getResponse().getErrorType() == ErrorType.AlreadyInvisible) {
                fireEvent(this, EventType.INVISIBILITY_SET_FAILED_ALREADY_INVISIBLE, rpc.getResponse());
            } else {
                fireEvent(this, EventType.INVISIBILITY_SET_FAILED, rpc.getResponse());
            }
        }
    }

    public void clearInvisibility() {
        // Only the mode is cleared; hasBeenInvisible and setPending keep their values.
        invisibilityMode = null;
    }
}
