/*
 * Runs the coin store's server calls and keeps the latest store data from their answers. Each
 * public request method builds a parameter map, registers this object with the shared RPC listener
 * center for that RPC, and passes the RPC to the handler. onRPCResponse then picks the branch for
 * the RPC's API. On error it fires a failure event and returns. On success it parses the data, may
 * update cached state, and fires a completion event. The credit card steps carry one
 * StorePurchaseData through each RPC's data slot, so validation and confirmation responses can
 * write the card hash back into the caller's object. release unregisters this listener and drops
 * the package and group caches.
 */
package com.cyderix.cyderix.data.managers;

import static com.cyderix.cyderix.data.events.EventType.*;
import static com.cyderix.cyderix.data.rpc.GetApi.StoreCoinsBokuInitiate;
import static com.cyderix.cyderix.data.rpc.RpcApi.*;

import android.util.SparseArray;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.StoreResult;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.AutoRenewStatus;
import com.cyderix.cyderix.data.objects.json.BankTransfer;
import com.cyderix.cyderix.data.objects.json.CoinPackage;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationV1;
import com.cyderix.cyderix.data.objects.json.StoreItemGroup;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoinStoreManager extends ActivityAwareListener implements RPCListener {

    /**
     * Keyed by CoinPackage id, filled only by a successful StoreCoinPackages response. It is null
     * before that and after release. If a response holds two packages with the same id, the later
     * one replaces the earlier.
     */
    private SparseArray<CoinPackage> coinPackages;
    /**
     * Replaced by every successful auto-renew get or set response and null before the first one;
     * release does not reset it.
     */
    private AutoRenewStatus autoRenewStatus;
    /**
     * Never reassigned; each successful auto-renew response clears and refills this same list, so
     * a reference returned by the getter sees its contents change.
     */
    private List<CoinPackage> availableCoinPackages = new ArrayList<CoinPackage>();
    /**
     * Built from the coin_package object of the latest successful auto-renew get or set response.
     */
    private CoinPackage coinPackage;
    /**
     * At most one group per PaymentType, since a later group with the same payment type overwrites
     * the earlier entry in the map.
     */
    private HashMap<PaymentType, StoreItemGroup> storeItemGroups;
    /**
     * Used only to read the current user's country when validating a card, so a current user must
     * exist at that point.
     */
    private final SessionManager session;
    /**
     * Its getPingHandler is called right after a credit card purchase is sent.
     */
    private final SessionManager.PingHolder listener;
    private final RPCHandler rpcHandler;

    public CoinStoreManager(final SessionManager session, final SessionManager.PingHolder listener,
            final RPCHandler rpcHandler) {
        this.session = session;
        this.listener = listener;
        this.rpcHandler = rpcHandler;
    }

    /**
     * Unregisters from the shared listener center first. It then empties and nulls the package and
     * group caches, so their getters return null until requestCoinPackages succeeds again. The
     * auto-renew fields keep their last values.
     */
    public void release() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        if (this.coinPackages != null) {
            this.coinPackages.clear();
            this.coinPackages = null;
        }

        if (this.storeItemGroups != null) {
            this.storeItemGroups.clear();
            this.storeItemGroups = null;
        }

        clear();
    }

    /**
     * Returns the live cached SparseArray rather than a copy, or null if packages have not loaded
     * or were released.
     */
    public SparseArray<CoinPackage> getCoinPackages() {
        return this.coinPackages;
    }

    public HashMap<PaymentType, StoreItemGroup> getStoreItemGroups() {
        return this.storeItemGroups;
    }

    public AutoRenewStatus getAutoRenewStatus() {
        return this.autoRenewStatus;
    }

    /**
     * Returns the internal list itself; it is empty until the first successful auto-renew
     * response.
     */
    public List<CoinPackage> getAvailableCoinPackages() {
        return this.availableCoinPackages;
    }

    public CoinPackage getCoinPackage() {
        return this.coinPackage;
    }

    /**
     * Takes no parameters; the answer is handled by handleCoinPackagesResponse, which replaces
     * both the package and the group caches.
     */
    public void requestCoinPackages() {

        final RPC coinPackageGetRPC = new RPC(StoreCoinPackages);
        RPCListenerCenter.getSharedCenter().addListener(this, coinPackageGetRPC);
        this.rpcHandler.runRPCs(coinPackageGetRPC);
    }

    /**
     * Sends one-element lists because the request uses list keys, for example plan_id_list [12]
     * and service_types holding the COINS int value. The card hash comes from storePurchaseData.
     * The same object is attached as RPC data so the response can update its hash before listeners
     * receive it.
     */
    public void fetchCreditCardConfirmation(final CoinPackage cp, final StorePurchaseData storePurchaseData) {
        final Map<String, Object> rpcMap = new HashMap<String, Object>();
        final List<Integer> purchase = new ArrayList<Integer>();
        final List<Integer> serviceType = new ArrayList<Integer>();
        purchase.add(cp.getId());
        serviceType.add(ProductType.COINS.intValue());
        rpcMap.put("plan_id_list", purchase);
        rpcMap.put("service_types", serviceType);
        rpcMap.put("account_hash", storePurchaseData.getCardHash());

        final RPC rpc = new RPC(StoreCreditCardConfirmationGetV1);
        rpc.setPostParameters(rpcMap);
        rpc.setData(storePurchaseData);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    public void validateCreditCard(final StorePurchaseData storePurchaseData) {
        // Starts from the tokenize map built by the purchase data, then adds or replaces the
        // country entry with the session user's ISO code.
        final Map<String, Object> rpcMap = storePurchaseData.asCreditCardTokenizeBuilder().asMap();

        // use the current user's country
        rpcMap.put("country", this.session.getCurrentUser().getCountryIso().getIso());

        // storePurchaseData rides along as RPC data; on success the response handler sets its card
        // hash from the returned credit card and fires it back in a map.
        final RPC rpc = new RPC(StoreCreditCardValidate);
        rpc.setPostParameters(rpcMap);
        rpc.setData(storePurchaseData);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * Sends only the stored card hash and the last four card digits, not the full number. When
     * auto-renew is declined, an analytics event is logged before anything is sent.
     */
    public void purchaseWithCreditCard(final CoinPackage coinPackage, final StorePurchaseData storePurchaseData,
            final boolean turnOnRenew) {

        if (!turnOnRenew) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CoinStoreAutoReloadOff);
        }

        final Map<String, Object> rpcMap = new HashMap<String, Object>();
        rpcMap.put("account_hash", storePurchaseData.getCardHash());
        // Keeps the final four characters: for a 16-digit number, substring starts at index 12, so
        // "4111111111111111" becomes "1111".
        rpcMap.put("card_number", storePurchaseData.getCreditCardNumber().substring(storePurchaseData.getCreditCardNumber().length() - 4));
        rpcMap.put("plan_id", coinPackage.getId());
        rpcMap.put("service_type", ProductType.COINS);
        rpcMap.put("auto_renew", turnOnRenew);
        rpcMap.put("tos_accept", true);

        // No data object is attached, so the response handler fires completion or failure events
        // without any purchase data.
        final RPC rpc = new RPC(StoreCreditCardPurchase);
        rpc.setPostParameters(rpcMap);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);

        // Refresh the auto-renew status after the purchase.
        fetchAutoRenewStatus();
        // Called after both the purchase and the auto-renew status request have been handed to the
        // RPC handler; its return value is not used.
        this.listener.getPingHandler();
    }

    /**
     * Sends one package id under item_id_list. On success the handler reads the first order id
     * from the response and refreshes the session.
     */
    public void createPayPalOrder(final CoinPackage coinPackage) {
        final HashMap<String, Object> rpcMap = new HashMap<String, Object>();
        rpcMap.put("item_id_list", coinPackage.getId());
        rpcMap.put("service_type", ProductType.COINS);
        rpcMap.put("tos_accept", true);
        final RPC rpc = new RPC(StorePayPalOrderCreate).setPostParameters(rpcMap);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * The three StoreResult URLs tell the server where to send the user after success, failure or
     * cancel. The response carries the page URL that listeners receive.
     */
    public void createPayPalExpressOrder(final CoinPackage coinPackage, final boolean autoRenew) {
        final HashMap<String, Object> rpcMap = new HashMap<String, Object>();
        rpcMap.put("item_id", coinPackage.getId());
        rpcMap.put("service_type", ProductType.COINS);
        rpcMap.put("tos_accept", true);
        rpcMap.put("success_url", StoreResult.SUCCESS.getURL());
        rpcMap.put("failure_url", StoreResult.FAILURE.getURL());
        rpcMap.put("cancel_url", StoreResult.CANCEL.getURL());
        rpcMap.put("auto_renew", autoRenew);

        final RPC rpc = new RPC(StorePayPalExpressOrderCreate).setPostParameters(rpcMap);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * Sends only the plan id, the success URL as landing page and the terms flag, with no service
     * type. A successful response yields a redirect URL for listeners.
     */
    public void initiateBokuPurchase(final CoinPackage coinPackage) {
        final HashMap<String, Object> rpcMap = new HashMap<String, Object>();
        rpcMap.put("plan_id", coinPackage.getId());
        rpcMap.put("landing_url", StoreResult.SUCCESS.getURL());
        rpcMap.put("tos_accept", true);

        final RPC rpc = new RPC(StoreCoinsBokuInitiate).setPostParameters(rpcMap);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * The payment type is sent as its method value and also attached as RPC data. This lets the
     * response handler label the analytics event with that type.
     */
    public void createProviderOrder(PaymentType paymentType, final CoinPackage coinPackage) {
        final HashMap<String, Object> rpcMap = new HashMap<String, Object>();
        rpcMap.put("item_id", coinPackage.getId());
        rpcMap.put("service_type", ProductType.COINS);
        rpcMap.put("payment_method", paymentType.methodValue());
        rpcMap.put("tos_accept", true);
        rpcMap.put("success_url", StoreResult.SUCCESS.getURL());
        rpcMap.put("failure_url", StoreResult.FAILURE.getURL());
        rpcMap.put("cancel_url", StoreResult.CANCEL.getURL());

        final RPC rpc = new RPC(StoreProviderOrderCreate).setPostParameters(rpcMap).setData(paymentType);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * The response data is parsed into a BankTransfer object that is handed to listeners.
     */
    public void initiateBankTransfer(final CoinPackage coinPackage) {
        final HashMap<String, Object> rpcMap = new HashMap<String, Object>();
        rpcMap.put("plan_id", coinPackage.getId());
        rpcMap.put("service_type", ProductType.COINS);
        rpcMap.put("tos_accept", true);
        final RPC rpc = new RPC(StoreBankTransferInitiate).setPostParameters(rpcMap);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * Its response goes through the same branch as setting auto-renew, so it refreshes
     * autoRenewStatus, availableCoinPackages and coinPackage.
     */
    public void fetchAutoRenewStatus() {
        final RPC rpc = new RPC(StoreCoinAutoRenewGet);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * planId -1 turns auto-renew off: it sends only auto_renew false and logs the analytics event.
     * Any other value, for example 7, sends auto_renew true with plan_id 7.
     */
    public void setAutoRenewPlan(int planId) {
        final HashMap<String, Object> rpcMap = new HashMap<String, Object>();
        if (planId == -1) {
            rpcMap.put("auto_renew", false);
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CoinStoreAutoReloadOff);
        } else {
            rpcMap.put("auto_renew", true);
            rpcMap.put("plan_id", planId);
        }

        final RPC rpc = new RPC(StoreCoinAutoRenewSet).setPostParameters(rpcMap);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * Toggles auto-renew without naming a plan; turning it off also logs the analytics event.
     */
    public void setAutoRenew(boolean on) {
        final HashMap<String, Object> rpcMap = new HashMap<String, Object>();
        rpcMap.put("auto_renew", on);

        if (!on) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsEvent.CoinStoreAutoReloadOff);
        }

        final RPC rpc = new RPC(StoreCoinAutoRenewSet).setPostParameters(rpcMap);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * Picks the branch by comparing the RPC's API by identity; an API matching no branch is
     * ignored. In every branch an error response fires a failure event and returns before any
     * cached state changes. After their completion events, the order and purchase branches ask the
     * application to refresh the session.
     */
    @Override
    public void onRPCResponse(final RPC rpc) {

        if (rpc.getAPI() == StoreCoinPackages) {
            // Fetch coin packages request
            handleCoinPackagesResponse(rpc);

        } else if (rpc.getAPI() == StoreCreditCardConfirmationGetV1) {
            // Credit card purchase confirmation Request
            if (rpc.getResponse().isError()) {
                fireEvent(this, STORE_COIN_CREDIT_PURCHASE_INITIATE_FAILED, rpc.getResponse());
                return;
            }

            // analytics event
            AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.CoinInitiateAttempt,
                    "Purchase attempt - " + PaymentType.CREDIT_CARD);

            // Successful api request. Notify listeners.
            final PurchaseConfirmationV1 purchaseConfirmationV1;
            // An empty purchase_confirmation object results in a null value in the event map, so
            // listeners must handle a missing confirmation.
            final JsonObject jsonPurchaseConfirmation = rpc.getResponse().getJSONObject("data")
                    .getJSONObject("purchase_confirmation");
            if (!jsonPurchaseConfirmation.isEmpty()) {
                purchaseConfirmationV1 = new PurchaseConfirmationV1(jsonPurchaseConfirmation);
            } else {
                purchaseConfirmationV1 = null;
            }

            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(PurchaseConfirmationV1.class.getCanonicalName(), purchaseConfirmationV1);

            final StorePurchaseData storePurchaseData = (StorePurchaseData) rpc.getData();
            // The card hash is only overwritten when the response holds a non-empty account_hash;
            // otherwise the hash sent with the request stays in place.
            if ((rpc.getResponse().getJSONObject("data")
                    .getJSONObject("account_information").getString("account_hash") != null)
                    && (rpc.getResponse().getJSONObject("data").getJSONObject("account_information")
                            .getString("account_hash").length() > 0)) {
                storePurchaseData.setCardHash(rpc.getResponse().getJSONObject("data")
                        .getJSONObject("account_information").getString("account_hash"));
            }
            // Map keys are the canonical class names, so listeners look up both objects by class
            // name.
            map.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);
            fireEvent(this, STORE_COIN_CREDIT_PURCHASE_INITIATE_COMPLETED, map);

        } else if (rpc.getAPI() == StorePayPalOrderCreate) {
            // PayPal order request
            if (rpc.getResponse().isError()) {
                fireEvent(this, STORE_COIN_PAYPAL_ORDER_CREATE_FAILED, rpc.getResponse());
                return;
            }

            // analytics event
            AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.CoinInitiateAttempt,
                    "Purchase attempt - " + PaymentType.PAYPAL);

            // Successful api request. Notify listeners.
            final String orderID = rpc.getResponse().getJSONObject("data").getJSONObject("order_set")
                    .getJSONArray("order").getJSONObject(0).getString("order_id");
            // Only the first entry of the order array is read, and listeners receive just that
            // order id string.
            fireEvent(this, STORE_COIN_PAYPAL_ORDER_CREATE_COMPLETED, orderID);
            CyderixApplication.getInstance().refreshSession();

        } else if (rpc.getAPI() == StoreCreditCardPurchase) {
            // Credit card purchase request
            if (rpc.getResponse().isError()) {
                fireEvent(this, STORE_COIN_CREDIT_PURCHASE_FAILED, rpc.getResponse());
                return;
            }

            // Successful api request. Notify listeners.
            fireEvent(this, STORE_COIN_CREDIT_PURCHASE_COMPLETED);
            // Unlike the order branches, this success logs no analytics event and passes no data
            // with the completion event.
            CyderixApplication.getInstance().refreshSession();

        } else if (rpc.getAPI() == StorePayPalExpressOrderCreate) {
            // PayPal express order request
            if (rpc.getResponse().isError()) {
                fireEvent(this, STORE_COIN_PAYPAL_EXPRESS_ORDER_CREATE_FAILED, rpc.getResponse());
                return;
            }

            // analytics event
            AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.CoinInitiateAttempt,
                    "Purchase attempt - " + PaymentType.PAYPAL_EXPRESS);

            // Successful api request. Notify listeners.
            final String paypalPageURL = rpc.getResponse().getJSONObject("data").getJSONObject("redirect_url")
                    .getString("value");
            // Listeners get the PayPal page URL taken from redirect_url.value.
            fireEvent(this, STORE_COIN_PAYPAL_EXPRESS_ORDER_CREATE_COMPLETED, paypalPageURL);
            CyderixApplication.getInstance().refreshSession();

        } else if (rpc.getAPI() == StoreCoinsBokuInitiate) {
            // Boku purchase request
            if (rpc.getResponse().isError()) {
                fireEvent(this, STORE_COIN_BOKU_ORDER_CREATE_FAILED, rpc.getResponse());
                return;
            }

            // analytics event
            AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.CoinInitiateAttempt,
                    "Purchase attempt - " + PaymentType.BOKU);

            // Successful api request. Notify listeners.
            final String bokuPageURL = rpc.getResponse().getJSONObject("data").getJSONObject("boku_redirect")
                    .getString("url");
            // The Boku page URL comes from boku_redirect.url, a different shape from the other
            // redirect responses.
            fireEvent(this, STORE_COIN_BOKU_ORDER_CREATE_COMPLETED, bokuPageURL);
            CyderixApplication.getInstance().refreshSession();

        } else if (rpc.getAPI() == StoreProviderOrderCreate) {
            // Purchase request
            if (rpc.getResponse().isError()) {
                fireEvent(this, STORE_COIN_PROVIDER_ORDER_CREATE_FAILED, rpc.getResponse());
                return;
            }

            // analytics event
            PaymentType paymentType = (PaymentType) rpc.getData();
            AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.CoinInitiateAttempt,
                    "Purchase attempt - " + paymentType);

            // Successful api request. Notify listeners.
            final String redirectURL = rpc.getResponse().getJSONObject("data").getJSONObject("redirect_url")
                    .getString("value");
            fireEvent(this, STORE_COIN_PROVIDER_ORDER_CREATE_COMPLETED, redirectURL);
            CyderixApplication.getInstance().refreshSession();

        } else if (rpc.getAPI() == StoreBankTransferInitiate) {
            // purchase request
            if (rpc.getResponse().isError()) {
                fireEvent(this, STORE_COIN_BANK_TRANSFER_INITIATE_FAILED, rpc.getResponse());
                return;
            }

            // analytics event
            AnalyticsTracker.getInstance().trackEventWithLabel(AnalyticsEvent.CoinInitiateAttempt,
                    "Purchase attempt - " + PaymentType.BANK_TRANSFER);

            // Successful api request. Notify listeners.
            final BankTransfer bankTransfer = new BankTransfer(rpc.getResponse().getJSONObject("data"));
            // Listeners receive the parsed BankTransfer object directly rather than a map.
            fireEvent(this, STORE_COIN_BANK_TRANSFER_INITIATE_COMPLETED, bankTransfer);
            CyderixApplication.getInstance().refreshSession();

        } else if ((rpc.getAPI() == StoreCoinAutoRenewSet) ||
                (rpc.getAPI() == StoreCoinAutoRenewGet)) {
            // Auto renew get/set request
            if (rpc.getResponse().isError()) {
                // Get and set failures both fire the same set-failed event, and no response is
                // attached to it.
                fireEvent(this, STORE_COIN_AUTO_RENEW_SET_FAILED);
                return;
            }

            // Successful api request. Notify listeners.
            final JsonObject jsonData = rpc.getResponse().getJSONObject("data");
            this.autoRenewStatus = new AutoRenewStatus(jsonData.getJSONObject("autorenew_status"));
            // Cleared before refilling so the list holds only the packages from this response,
            // never a mix with earlier ones.
            this.availableCoinPackages.clear();
            for (final JsonObject jsonAvailableCoinPackage : jsonData
                    .getJSONObject("available_coin_package_list").getJSONArray("list_item")) {
                this.availableCoinPackages.add(
                        new CoinPackage(jsonAvailableCoinPackage.getJSONObject("available_coin_package")));
            }
            // Replaced on every successful get or set, together with autoRenewStatus, before the
            // completion event fires.
            this.coinPackage = new CoinPackage(jsonData.getJSONObject("coin_package"));
            fireEvent(this, STORE_COIN_AUTO_RENEW_SET_COMPLETED);

        } else if (rpc.getAPI() == StoreCreditCardValidate) {
            // Credit card validate request
            if (rpc.getResponse().isError()) {
                fireEvent(this, STORE_COIN_CREDITCARD_VALIDATE_FAILED, rpc.getResponse());
                return;
            }

            // Only the account hash of the parsed card is used; it is written into the caller's
            // StorePurchaseData before the success event.
            final CreditCard cardDetail = new CreditCard(rpc.getResponse().getJSONObject("data")
                    .getJSONObject("credit_card"));
            final StorePurchaseData storePurchaseData = (StorePurchaseData) rpc.getData();
            storePurchaseData.setCardHash(cardDetail.getAccountHash());

            final HashMap<String, Object> map = new HashMap<String, Object>();
            map.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);
            fireEvent(this, STORE_COIN_CREDITCARD_VALIDATE_SUCCESS, map);
        }
    }

    /**
     * On error it calls the dispatcher with false and fires the failure event, leaving the old
     * caches untouched. On success it builds new containers, fires the completion event, then
     * calls the dispatcher with true.
     */
    private void handleCoinPackagesResponse(RPC rpc) {
        if (rpc.getResponse().isError()) {
            ActionDispatcher.getSharedInstance().sendEEvent(false);
            fireEvent(this, STORE_COIN_PACKAGES_GET_FAILED, rpc.getResponse());
            return;
        }

        // Fresh containers replace the old ones entirely, so packages or groups missing from this
        // response disappear from the cache.
        this.coinPackages = new SparseArray<CoinPackage>();
        this.storeItemGroups = new HashMap<PaymentType, StoreItemGroup>();
        final JsonObject jsonCoinPackageSet = rpc.getResponse().getJSONObject("data")
                .getJSONObject("coin_package_set");
        final JsonObject jsonStoreItemGroupSet = rpc.getResponse().getJSONObject("data")
                .getJSONObject("store_item_group_set");

        for (final JsonObject coinPackageJSON : jsonCoinPackageSet.getJSONArray("coin_package")) {
            final CoinPackage coinPackage = new CoinPackage(coinPackageJSON);
            // Indexed by package id, so callers can look a package up by the id used in plan
            // requests.
            this.coinPackages.put(coinPackage.getId(), coinPackage);
        }

        for (final JsonObject itemGroupJSON : jsonStoreItemGroupSet.getJSONArray("store_item_group")) {
            final StoreItemGroup storeItemGroup = new StoreItemGroup(itemGroupJSON);
            // Each group is keyed by its payment type, and a duplicate type replaces the earlier
            // group.
            this.storeItemGroups.put(storeItemGroup.getPaymentType(), storeItemGroup);
        }
        fireEvent(this, STORE_COIN_PACKAGES_GET_COMPLETED);
        ActionDispatcher.getSharedInstance().sendEEvent(true);
    }

}
