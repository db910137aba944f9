/*
 * Passes in-app purchases from the Amazon purchasing library to a server RPC and applies the
 * result to the current session. The constructor registers an inner observer, and the two purchase
 * methods only start Amazon requests. Successful Amazon responses go to processPurchase, which
 * stores the purchase as pending in Globals before sending the StoreAmazonPurchase RPC.
 * onRPCResponse clears that record on success, updates the session's ping and notifies listeners.
 * Failures are logged and reported as AMAZON_PURCHASE_FAILED, but a failed Amazon response first
 * tries to resend any stored pending purchase.
 */
package com.cyderix.cyderix.data.managers;

import android.content.Context;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.cyderix.Globals;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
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

public class AmazonStoreManager extends ListenerManager implements RPCListener {

    /**
     * Key under which the purchase RPC is passed to runUniqueRPCs; it is built from the canonical
     * class name.
     */
    private static final String AMAZON_PURCHASE_ID = AmazonStoreManager.class.getCanonicalName() + ".AMAZON_PURCHASE_ID";

    /**
     * The observer registers itself with PurchasingManager in its own constructor, so that
     * responses to requests started here reach processPurchase.
     */
    public AmazonStoreManager(Context context){
        new PurchasingObserver(context);
    }

    /**
     * Only starts the request; the outcome arrives later in PurchasingObserver.onPurchaseResponse.
     */
    public void purchaseSubscriptionPlan(SubscriptionPlan subscriptionPlan){
        PurchasingManager.initiatePurchaseRequest(subscriptionPlan.getAmazonSKU());
    }

    public void purchaseCoinPackage(CoinPackage coinPackage){
        PurchasingManager.initiatePurchaseRequest(coinPackage.getAmazonSKU());
    }

    /**
     * Resends a purchase that processPurchase stored and that no successful RPC response has
     * cleared yet. It returns true only when all three stored values are non-null; for example, a
     * stored SKU and token with a null user id count as nothing pending, so nothing is logged and
     * false is returned.
     */
    public boolean processAnyPendingPurchase() {
        Globals globals = Globals.getSharedInstance();

        String productSku = globals.getAmazonPendingPurchaseItemSku();
        String purchaseToken = globals.getAmazonPendingPurchaseToken();
        String amazonUID = globals.getAmazonPendingPurchaseUserId();

        boolean anyPendingPurchase = productSku != null && purchaseToken != null && amazonUID != null;
        if (anyPendingPurchase) {
            log("CyderixReattempt", productSku, amazonUID);
            processPurchase(productSku, purchaseToken, amazonUID);
        }

        return anyPendingPurchase;
    }

    /**
     * If any argument is null, the purchase fails at once and nothing is stored as pending.
     */
    private void processPurchase(String sku, String receiptToken, String amazonUserID) {
        if (sku == null || receiptToken == null || amazonUserID == null) {
            log("MissingData", sku, amazonUserID);

            updateListeners(this, UpdateEvent.AMAZON_PURCHASE_FAILED);
            return;
        }

        // stored so the purchase can be reattempted if processing doesn't complete
        Globals.getSharedInstance().setAmazonPendingPurchase(sku, receiptToken, amazonUserID);

        // The same map is sent as POST parameters and attached as RPC data, so that onRPCResponse
        // can read sku and user_id back for logging.
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("sku", sku);
        postParameters.put("purchase_token", receiptToken);
        postParameters.put("user_id", amazonUserID);

        RPC purchaseRPC = new RPC(RpcApi.StoreAmazonPurchase);
        purchaseRPC.setPostParameters(postParameters).setData(postParameters);

        // The listener is added before the RPC runs, so that the response reaches onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, purchaseRPC);
        RPCHandler.getSharedHandler().runUniqueRPCs(AMAZON_PURCHASE_ID, purchaseRPC);
    }

    /**
     * A missing session, user id or SKU is written as unknown, so every log line has all four
     * fields.
     */
    private void log(String type, String productSku, String amazonUID) {
        CyderixSession session = CyderixApplication.getApplication().getSession();
        String uid = session != null ? session.getUserGuid() : "unknown";
        String aUid = amazonUID != null ? amazonUID : "unknown";
        String sku = productSku != null ? productSku : "unknown";

        Logger.log(LogLevel.INFO, this, "%s (guid=%s; amazon=%s; sku=%s)", type, uid, aUid, sku);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // On an error response the pending record is kept, so that a later
        // processAnyPendingPurchase can resend it.
        if (rpc.getAPI() == RpcApi.StoreAmazonPurchase) {

            if (rpc.getResponse().isError()) {
                // note the type-safety fail
                HashMap<String, Object> postParameters = (HashMap<String, Object>)rpc.getData();

                log("CyderixFailure",  (String) postParameters.get("sku"), (String)postParameters.get("user_id"));
                updateListeners(this, UpdateEvent.AMAZON_PURCHASE_FAILED);
                return;
            }

            // the purchase went through, so it no longer needs to be stored
            Globals.getSharedInstance().clearAmazonPendingPurchase();

            // With no session, the ping is not changed and no completion update is sent, although
            // the pending record has already been cleared.
            CyderixSession session = CyderixApplication.getApplication().getSession();
            if (session != null) {
                MutablePing newPing = session.getPing().getMutableObject();
                // A coins count in the response data is taken as a coin package purchase and sets
                // the count; without it, the purchase is treated as a subscription.
                Integer count = rpc.getResponse().getJSONObject("data").getJSONObject("coins").getInteger("count");
                if (count != null) {
                    newPing.setCoinCount(count);
                } else {
                    newPing.setSubscribed();
                }

                session.setPing(newPing);
                session.updatePing(); // everything up to setPing is just local updates -- this forces the refresh to go through

                updateListeners(this, UpdateEvent.AMAZON_PURCHASE_COMPLETE);
            }
        }
    }

    /**
     * Receives Amazon purchase responses and turns each one into either a server RPC or a failure
     * report.
     */
    private class PurchasingObserver extends BasePurchasingObserver {

        public PurchasingObserver(Context context) {
            super(context);

            PurchasingManager.registerObserver(this);
        }

        @Override
        public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
            switch (purchaseResponse.getPurchaseRequestStatus()) {
                case SUCCESSFUL:
                    processPurchase(
                            purchaseResponse.getReceipt().getSku(),
                            purchaseResponse.getReceipt().getPurchaseToken(),
                            purchaseResponse.getUserId());
                    break;

                case FAILED:
                case INVALID_SKU:
                case ALREADY_ENTITLED:
                    // failed -- log and quit
                    String reason = String.format("AmazonFailure[%s]", purchaseResponse.getPurchaseRequestStatus().toString());
                    // On failure the receipt may be null, in which case the SKU stays null and is
                    // logged as unknown.
                    String sku = purchaseResponse.getReceipt() != null ? purchaseResponse.getReceipt().getSku() : null;

                    log(reason, sku, purchaseResponse.getUserId());
                    // report the failure only if no stored pending purchase is being reattempted
                    boolean processing = processAnyPendingPurchase();
                    if (!processing) {
                        updateListeners(AmazonStoreManager.this, UpdateEvent.AMAZON_PURCHASE_FAILED);
                    }
                    break;
            }
        }
    }
}
