/*
 * Runs in-app purchases through the Amazon purchasing library and confirms each one with the
 * server. A purchase starts as a SKU request. The inner observer, registered in the constructor,
 * receives the store's result and on success passes the receipt to storePurchase, which saves it
 * in preferences and sends a store RPC. onRPCResponse clears the saved receipt only when the
 * server accepts it, then updates the session's ping with the new coin count or subscription and
 * fires a complete event; on a server error it fires a failed event. A receipt left in preferences
 * can be resent with retryStoredPurchase, which the observer also tries after a failed store
 * result.
 */
package com.cyderix.cyderix.data.managers;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.CyderixPreferences;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.logging.LogLevel;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.Logger;

import java.util.HashMap;

public class AmazonPurchaseManager extends ActivityAwareListener implements RPCListener {

    /**
     * Key passed to runUniqueRPCs, so every store request from this class shares one key.
     */
    private static final String purchaseIdKey = AmazonPurchaseManager.class.getCanonicalName() + ".AMAZON_PURCHASE_ID";

    private final RPCHandler rpcHandler;

    public AmazonPurchaseManager(Context context, RPCHandler handler) {
        this.rpcHandler = handler;
        // The observer is not kept in a field; its constructor registers it with
        // PurchasingManager, which then delivers purchase results to it.
        new AmazonPurchaseObserver(context);
    }

    public void purchaseSubscription(SubscriptionPlan plan) {
        PurchasingManager.initiatePurchaseRequest(plan.getAmazonSKU());
    }

    public void purchaseCoins(CoinPackage coinPackage) {
        PurchasingManager.initiatePurchaseRequest(coinPackage.getAmazonSKU());
    }

    /**
     * Resends the receipt that storePurchase saved and onRPCResponse has not yet cleared. It acts
     * only when SKU, token and user id are all present, and returns true when a store request was
     * started and false when nothing was saved.
     */
    public boolean retryStoredPurchase() {
        CyderixPreferences prefs = CyderixPreferences.getInstance();

        String itemSku = prefs.getAmazonItemSku();
        String purchaseToken = prefs.getAmazonPurchaseToken();
        String userId = prefs.getAmazonUserId();

        if ((itemSku != null) && (purchaseToken != null) && (userId != null)) {
            logPurchaseEvent("CyderixReattempt", itemSku, userId);
            storePurchase(itemSku, purchaseToken, userId);
            return true;
        }

        return false;
    }

    /**
     * The receipt is saved before it is sent, so it survives a failed request and can be retried.
     * If any of the three values is null, nothing is saved or sent and a failed event fires
     * instead.
     */
    private void storePurchase(String itemSku, String purchaseToken, String userId) {
        // make sure we have the data
        if ((itemSku == null) || (purchaseToken == null) || (userId == null)) {
            logPurchaseEvent("MissingData", itemSku, userId);
            fireEvent(this, EventType.AMAZON_PURCHASE_FAILED);
            return;
        }

        // store the in-app purchase receipt
        CyderixPreferences.getInstance().setAmazonPurchase(itemSku, purchaseToken, userId);

        // send the purchase details to the server
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("sku", itemSku);
        postParameters.put("purchase_token", purchaseToken);
        postParameters.put("user_id", userId);

        RPC rpc = new RPC(RpcApi.StoreAmazonPurchase);
        // The same map is attached as the RPC's data so onRPCResponse can read the SKU and user id
        // back for logging when the server answers with an error.
        rpc.setPostParameters(postParameters).setData(postParameters);

        // The listener is registered before the RPC runs so that its response reaches
        // onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runUniqueRPCs(purchaseIdKey, rpc);
    }

    /**
     * Writes one info line in which a missing session, user id or SKU becomes "unknown"; for
     * example, a null SKU logs as "sku=unknown".
     */
    private void logPurchaseEvent(final String description, final String itemSku, final String userId) {
        String guid = "unknown";
        final SessionManager userSession = CyderixApplication.getInstance().getUserSession();
        if (userSession != null) {
            guid = userSession.getUserGuid();
        }

        final String user = (userId == null) ? "unknown" : userId;
        final String item = (itemSku == null) ? "unknown" : itemSku;

        Logger.log(LogLevel.INFO, this, "%s (guid=%s; amazon=%s; sku=%s)", description, guid, user, item);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == RpcApi.StoreAmazonPurchase) {
            // On error the saved receipt stays in preferences, so retryStoredPurchase can send it
            // again.
            if (rpc.getResponse().isError()) {
                HashMap data = (HashMap) rpc.getData();
                String itemSku = (String) data.get("sku");
                String userId = (String) data.get("user_id");
                logPurchaseEvent("CyderixFailure", itemSku, userId);

                fireEvent(this, EventType.AMAZON_PURCHASE_FAILED);
                return;
            }

            CyderixPreferences.getInstance().clearAmazonPurchase();

            // update local session with new coin/plan data
            SessionManager manager = CyderixApplication.getInstance().getUserSession();

            // Without a user session the receipt is already cleared, but the ping is not updated
            // and no complete event fires.
            if (manager == null) {
                return;
            }

            MutablePing mutablePing = manager.getPing().getMutableObject();

            // A coin count in the response marks a coin purchase and replaces the local coin
            // total; when the count is absent, the purchase is treated as a subscription.
            Integer coinCount = rpc.getResponse().getJSONObject("data").getJSONObject("coins").getInteger("count");
            if (coinCount != null) {
                mutablePing.setCoinCount(coinCount);
                CyderixApplication.getInstance().getSessionManager().trackPurchase();
            } else {
                mutablePing.setSubscribed();
                CyderixApplication.getInstance().getSessionManager().trackPurchase();
            }

            // The changed copy is written back before restartPing and before the complete event,
            // so listeners see the new coin count or subscription.
            manager.setPing(mutablePing);
            manager.restartPing();

            fireEvent(this, EventType.AMAZON_PURCHASE_COMPLETE);
        }
    }

    private class AmazonPurchaseObserver extends BasePurchasingObserver {

        public AmazonPurchaseObserver(Context context) {
            super(context);
            // make sure we register as an observer
            PurchasingManager.registerObserver(this);
        }

        @Override
        public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
            // Any status other than the four handled here is ignored.
            switch (purchaseResponse.getPurchaseRequestStatus()) {
                case SUCCESSFUL:
                    // store the purchase locally and send it to the API
                    String itemSku = purchaseResponse.getReceipt().getSku();
                    String purchaseToken = purchaseResponse.getReceipt().getPurchaseToken();
                    String userId = purchaseResponse.getUserId();
                    storePurchase(itemSku, purchaseToken, userId);
                    break;
                case FAILED:
                case INVALID_SKU:
                case ALREADY_ENTITLED:
                    PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();
                    // The status name goes into the log description; for example, INVALID_SKU logs
                    // as AmazonFailure[INVALID_SKU].
                    String statusDescription = String.format("AmazonFailure[%s]", status.toString());
                    // A failed response may carry no receipt, so the SKU falls back to null and is
                    // logged as unknown.
                    String currentSku = (purchaseResponse.getReceipt() != null) ? purchaseResponse.getReceipt().getSku() : null;

                    logPurchaseEvent(statusDescription, currentSku, purchaseResponse.getUserId());

                    // A failed store result still tries to resend an earlier saved receipt; the
                    // failed event fires only when there was none to resend.
                    boolean queued = retryStoredPurchase();
                    if (!queued) {
                        fireEvent(AmazonPurchaseManager.this, EventType.AMAZON_PURCHASE_FAILED);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
