/*
 * Keeps the client-side store state (subscription plans, payment groups, offered and owned
 * add-ons, and the user's subscription) and drives the store purchase flows over RPC. Each public
 * request method builds post parameters, registers this object with the shared RPCListenerCenter
 * for that RPC and runs it through the RPCHandler. onRPCResponse then routes each answer by its
 * API to one handler, which updates the cached state and fires a completed or failed event, often
 * with the request's attached data. Credit-card purchases of a plan plus add-ons go through a
 * queue, so only one purchase request is sent at a time, and two flags carry the plan step's
 * result into the add-on steps. Direct debit and SEPA use two calls: an initiate that returns a
 * confirmation, then a confirmed purchase.
 */
package com.cyderix.cyderix.data.managers;

import android.util.SparseArray;

import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.ObserverRegistry;
import com.cyderix.cyderix.data.events.AddOnType;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.payments.StoreResult;
import com.cyderix.cyderix.data.payments.ProductType;
import com.cyderix.cyderix.data.objects.builders.CreditCardPurchaseBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.AddOn;
import com.cyderix.cyderix.data.objects.json.BankTransfer;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmation;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmationV1;
import com.cyderix.cyderix.data.objects.json.SEPAInfo;
import com.cyderix.cyderix.data.objects.json.StoreItemGroup;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.objects.json.UserAddOn;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.events.ClearMarker;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.data.stores.listeners.CleanableRPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.AddOnUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.greenrobot.eventbus.EventBus;

/**
 * Listens to the RPCs it starts itself, since each request adds this object as listener for that
 * RPC, and to set-modified events in onEvent.
 */
public class SubscriptionStoreManager extends ActivityAwareListener implements EventListener, CleanableRPCListener {

    /**
     * Tags set on SEPA RPCs so handleSepaDirectDebit can tell a confirmed purchase from an
     * initiation; both steps use the same API, so the API alone cannot separate them.
     */
    private static final String sepaInitiationTag = SubscriptionStoreManager.class.getCanonicalName() + ".SEPA_INITIATION";
    private static final String sepaPurchaseTag = SubscriptionStoreManager.class.getCanonicalName() + ".SEPA_PURCHASE";
    private final RPCHandler rpcHandler;
    /**
     * Told through trackPurchase after successful purchases and order creations.
     */
    private final AttributionTracker purchaseCallback;
    /**
     * Source of the current user's country for card validation.
     */
    private final SessionManager userInfo;
    private final SessionManager.PingHolder sessionCallback;
    /**
     * Asked to refetch the user experience once the last queued card purchase on the add-on path
     * succeeds.
     */
    private final UserExperienceManager purchaseFlow;
    /**
     * Queue of card purchases not yet sent; each entry holds four positional values: purchase
     * data, item id, product type and the request's data map. Null until the first
     * purchaseWithCreditCard call, which replaces it with a fresh list each time.
     */
    private ArrayList<ArrayList<Object>> pendingPurchases;
    /**
     * Plans keyed by plan id; replaced by a new instance on each successful plan fetch, so a
     * reference taken earlier from getPlans keeps the old set.
     */
    private SparseArray<SubscriptionPlan> plans = new SparseArray<SubscriptionPlan>();
    /**
     * Payment groups for plans keyed by payment type; replaced on each successful plan fetch like
     * plans.
     */
    private HashMap<PaymentType, StoreItemGroup> paymentGroups = new HashMap<PaymentType, StoreItemGroup>();
    /**
     * Also decides in handleCreditCardPurchase whether an answer belongs to the plan step (true)
     * or to an add-on step (false).
     */
    private boolean subscriptionPurchaseInProgress = false;
    /**
     * Set once the plan step of the current card batch succeeds; later add-on answers use it to
     * pick the combined subscription-and-add-on event names. It is cleared on an add-on failure or
     * by the next batch.
     */
    private boolean subscriptionPurchased = false;
    /**
     * Add-ons the user owns, refilled in place by handleUserAddOns.
     */
    private List<UserAddOn> userAddOns = new ArrayList<UserAddOn>();
    /**
     * Add-ons offered in the store, replaced as a whole by setAddOns.
     */
    private List<AddOn> addOns = new ArrayList<AddOn>();
    /**
     * Null until a subscription fetch succeeds, and again after reset.
     */
    private UserSubscription userSubscription = null;
    /**
     * Payment groups for add-ons, keyed by payment type and rebuilt on each successful fetch of
     * offered add-ons.
     */
    private HashMap<PaymentType, StoreItemGroup> addOnPaymentGroups = new HashMap<PaymentType, StoreItemGroup>();

    /**
     * Only stores collaborators; nothing is fetched and no listener is registered until a request
     * method runs.
     */
    public SubscriptionStoreManager(final AttributionTracker purchaseCallback, final SessionManager userInfo, final SessionManager.PingHolder sessionCallback,
            final RPCHandler rpcHandler, final UserExperienceManager purchaseFlow) {
        this.purchaseCallback = purchaseCallback;
        this.userInfo = userInfo;
        this.sessionCallback = sessionCallback;
        this.rpcHandler = rpcHandler;
        this.purchaseFlow = purchaseFlow;
    }

    /**
     * Clears the cached collections in place, so lists and maps already handed out by the getters
     * become empty too, and unregisters this object from the shared listener center. The card
     * purchase queue and both purchase flags keep their values.
     */
    public void reset() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.plans.clear();
        this.paymentGroups.clear();

        if (null != this.userAddOns) {
            this.userAddOns.clear();
        }

        if (null != this.addOns) {
            this.addOns.clear();
        }

        if (null != this.addOnPaymentGroups) {
            this.addOnPaymentGroups.clear();
        }

        if (null != this.userSubscription) {
            this.userSubscription = null;
        }

        RPCListenerCenter.getSharedCenter().removeListener(this);
    }

    /**
     * These getters return the live fields, not copies; see the replacement notes on the fields
     * for when a held reference goes stale.
     */
    public SparseArray<SubscriptionPlan> getPlans() {
        return plans;
    }

    public HashMap<PaymentType, StoreItemGroup> getPaymentGroups() {
        return paymentGroups;
    }

    public List<UserAddOn> getUserAddOns() {
        return userAddOns;
    }

    public List<AddOn> getAddOns() {
        return addOns;
    }

    public UserSubscription getUserSubscription() {
        return userSubscription;
    }

    /** True from a plan's card purchase sent until its answer. */
    public boolean isSubscriptionPurchaseInProgress() {
        return this.subscriptionPurchaseInProgress;
    }

    /** A request dropped unanswered (503, 403, location not served) leaves no change out: the form is given back. */
    @Override
    public void cleanup() {
        this.subscriptionPurchaseInProgress = false;
    }

    /**
     * Delegates wholly to AddOnUtils; hasStoreAddOn reports false whenever this is false, even if
     * matching add-ons are cached.
     */
    public boolean isStoreEnabled() {
        return AddOnUtils.isAddOnPurchaseAllowed();
    }

    /**
     * Searches the offered add-ons, comparing types with equals; it returns false when the store
     * is disabled or no offered add-on has that type.
     */
    public boolean hasStoreAddOn(final AddOnType type) {
        if (isStoreEnabled()) {
            for (final AddOn addOn : this.getAddOns()) {
                if (addOn.getAddOnType().equals(type)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the head of the queue and then removes it, so the queue holds only purchases not yet
     * sent. Callers check hasPendingPurchases first, since get(0) throws on an empty list.
     */
    private void processNextPurchase() {
        // process purchases in the order they're added
        final ArrayList<Object> nextPurchase = this.pendingPurchases.get(0);
        // The casts must match the slot order written by enqueuePurchase; changing one without the
        // other throws ClassCastException when the purchase is sent.
        this.submitCreditCardPurchase((StorePurchaseData) nextPurchase.get(0), (Integer) nextPurchase.get(1), (ProductType) nextPurchase.get(2),
                (HashMap<String, Object>) nextPurchase.get(3));

        this.pendingPurchases.remove(0);
    }

    /**
     * False both before any card purchase (null queue) and after the queue drains.
     */
    private boolean hasPendingPurchases() {
        return this.pendingPurchases != null && !this.pendingPurchases.isEmpty();
    }

    /**
     * Appends, so items go out in the order queued; purchaseWithCreditCard queues the plan before
     * any add-on, which makes the plan the first request.
     */
    private void enqueuePurchase(final StorePurchaseData storePurchaseData, final Integer planId, final ProductType serviceType,
            final HashMap<String, Object> purchaseMap) {
        // pendingPurchases - collects purchase data into a nested list of positional values
        final ArrayList<Object> purchase = new ArrayList<Object>();

        purchase.add(0, storePurchaseData);
        purchase.add(1, planId);
        purchase.add(2, serviceType);
        purchase.add(3, purchaseMap);

        this.pendingPurchases.add(purchase);
    }

    /**
     * Shortcuts over hasUserAddOn for fixed add-on types.
     */
    public boolean hasPremiumMessaging() {
        return this.hasUserAddOn(AddOnType.PREMIUM_MESSAGING);
    }

    public boolean hasReadReceipt() {
        return this.hasUserAddOn(AddOnType.READ_RECEIPT);
    }

    public boolean hasHideAndSeek() {
        return this.hasUserAddOn(AddOnType.HIDE_AND_SEEK);
    }

    /**
     * Compares types by identity and skips entries whose add-on is null; false for a null or empty
     * list.
     */
    public boolean hasUserAddOn(final AddOnType addOnType) {
        if (this.userAddOns != null && !this.userAddOns.isEmpty()) {
            for (final UserAddOn userAddOn : this.userAddOns) {
                if (userAddOn.getAddOn() != null && userAddOn.getAddOn().getAddOnType() == addOnType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The first of the user's add-ons of the given type; null when the user has none.
     */
    public UserAddOn getUserAddOn(final AddOnType addOnType) {
        // Uses the same match rule as hasUserAddOn, so entries without an add-on are skipped.
        if (this.userAddOns != null) {
            for (final UserAddOn userAddOn : this.userAddOns) {
                if (userAddOn.getAddOn() != null && userAddOn.getAddOn().getAddOnType() == addOnType) {
                    return userAddOn;
                }
            }
        }
        return null;
    }

    /**
     * The answer lands in handleSubscriptionGet, which replaces userSubscription; successful plan
     * purchases also call this to refresh it.
     */
    public void fetchSubscription() {
        final RPC subscriptionGet = new RPC(RpcApi.StoreSubscriptionGet);
        RPCListenerCenter.getSharedCenter().addListener(this, subscriptionGet);
        this.rpcHandler.runRPCs(subscriptionGet);
    }

    /**
     * The answer lands in handlePlans.
     */
    public void fetchPlans() {
        final RPC subscriptionPlans = new RPC(RpcApi.StoreSubscriptionPlans);
        RPCListenerCenter.getSharedCenter().addListener(this, subscriptionPlans);
        this.rpcHandler.runRPCs(subscriptionPlans);
    }

    /**
     * Sends only_sub true together with a refetch of the user's add-ons in one runRPCs call; the
     * two answers reach handleReactivate and handleUserAddOns separately.
     */
    public void reactivateSubscriptionWithAddOns() {

        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("only_sub", true);

        final RPC subscriptionReactivate = new RPC(RpcApi.StoreSubscriptionReactivate).setPostParameters(params);
        final RPC addOnGet = new RPC(RpcApi.StoreAddonsGet);

        RPCListenerCenter.getSharedCenter().addListener(this, subscriptionReactivate, addOnGet);
        this.rpcHandler.runRPCs(subscriptionReactivate, addOnGet);
    }

    /**
     * Sends the same pair of requests as reactivateSubscriptionWithAddOns, differing only in
     * only_sub false.
     */
    public void reactivateSubscription() {

        final HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("only_sub", false);

        final RPC subscriptionReactivate = new RPC(RpcApi.StoreSubscriptionReactivate).setPostParameters(params);
        final RPC addOnGet = new RPC(RpcApi.StoreAddonsGet);
        RPCListenerCenter.getSharedCenter().addListener(this, subscriptionReactivate, addOnGet);
        this.rpcHandler.runRPCs(subscriptionReactivate, addOnGet);
    }

    /**
     * Fills addOns and addOnPaymentGroups through handleAddOnsAvailable.
     */
    public void fetchAvailableAddOns() {
        final RPC availableAddOnsRpc = new RPC(RpcApi.StoreAddonsAvailableGet);
        RPCListenerCenter.getSharedCenter().addListener(this, availableAddOnsRpc);
        this.rpcHandler.runRPCs(availableAddOnsRpc);
    }

    /**
     * Refills userAddOns through handleUserAddOns; card purchase handling calls this after add-on
     * results.
     */
    public void fetchAddOns() {
        final RPC userAddOnsRpc = new RPC(RpcApi.StoreAddonsGet);
        RPCListenerCenter.getSharedCenter().addListener(this, userAddOnsRpc);
        this.rpcHandler.runRPCs(userAddOnsRpc);
    }

    /**
     * Always for a subscription plan, with tos_accept always true; handleBankTransfer turns the
     * answer into a BankTransfer.
     */
    public void requestBankTransfer(final SubscriptionPlan plan) {
        final HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("plan_id", plan.getId());
        postParams.put("service_type", ProductType.SUBSCRIPTION);
        postParams.put("tos_accept", true);

        final RPC bankTransfer = new RPC(RpcApi.StoreBankTransferInitiate).setPostParameters(postParams);
        RPCListenerCenter.getSharedCenter().addListener(this, bankTransfer);
        this.rpcHandler.runRPCs(bankTransfer);
    }

    /**
     * Sends the single plan id under item_id_list and attaches the plan as request data;
     * handlePayPalOrder reads the order_id of the first order in the answer.
     */
    public void requestPayPalOrder(final SubscriptionPlan plan) {
        final HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("item_id_list", plan.getId());
        postParams.put("service_type", ProductType.SUBSCRIPTION);
        postParams.put("tos_accept", true);

        final RPC payPal = new RPC(RpcApi.StorePayPalOrderCreate).setPostParameters(postParams);
        payPal.setData(plan);

        RPCListenerCenter.getSharedCenter().addListener(this, payPal);
        this.rpcHandler.runRPCs(payPal);
    }

    /**
     * Passes the three StoreResult URLs and auto_renew true; handlePayPalExpressOrder fires the
     * returned redirect URL.
     */
    public void requestPayPalExpressOrder(final SubscriptionPlan plan) {
        final HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("item_id", plan.getId());
        postParams.put("service_type", ProductType.SUBSCRIPTION);
        postParams.put("tos_accept", true);
        postParams.put("success_url", StoreResult.SUCCESS.getURL());
        postParams.put("failure_url", StoreResult.FAILURE.getURL());
        postParams.put("cancel_url", StoreResult.CANCEL.getURL());
        postParams.put("auto_renew", true);

        final RPC payPal = new RPC(RpcApi.StorePayPalExpressOrderCreate).setPostParameters(postParams);

        RPCListenerCenter.getSharedCenter().addListener(this, payPal);
        this.rpcHandler.runRPCs(payPal);
    }

    /**
     * Built like the express order, but it names the method through paymentType.methodValue() and
     * sends no auto_renew; handled by handleProviderOrder.
     */
    public void requestProviderOrder(final PaymentType paymentType, final SubscriptionPlan plan) {
        final HashMap<String, Object> postParams = new HashMap<String, Object>();
        postParams.put("item_id", plan.getId());
        postParams.put("service_type", ProductType.SUBSCRIPTION);
        postParams.put("payment_method", paymentType.methodValue());
        postParams.put("tos_accept", true);
        postParams.put("success_url", StoreResult.SUCCESS.getURL());
        postParams.put("failure_url", StoreResult.FAILURE.getURL());
        postParams.put("cancel_url", StoreResult.CANCEL.getURL());

        final RPC payPal = new RPC(RpcApi.StoreProviderOrderCreate).setPostParameters(postParams);

        RPCListenerCenter.getSharedCenter().addListener(this, payPal);
        this.rpcHandler.runRPCs(payPal);
    }

    /**
     * Returns silently, sending nothing and firing no event, when there is no current user.
     * Otherwise it adds the user's country ISO code to the tokenize parameters and attaches the
     * purchase data, which handleCardValidate later updates with the returned account hash.
     */
    public void validateCreditCard(final StorePurchaseData storePurchaseData) {
        final Map<String, Object> params = storePurchaseData.asCreditCardTokenizeBuilder().asMap();

        if (userInfo.getCurrentUser() == null) {
            return;
        }
        params.put("country", userInfo.getCurrentUser().getCountryIso().getIso());

        final RPC rpc = new RPC(RpcApi.StoreCreditCardValidate);

        rpc.setPostParameters(params);
        rpc.setData(storePurchaseData);

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    /**
     * Asks for a confirmation of plan and add-ons together before buying. Ids and types go in two
     * parallel lists, with the same index per item: plan 12 with add-ons 3 and 5 gives
     * plan_id_list [12, 3, 5] and service_types [subscription, add-on, add-on] as their int
     * values. A null plan and null entries are skipped, so an add-on-only confirmation works.
     */
    public void requestCreditCardConfirmation(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData, final List<AddOn> addOnList) {

        final RPC purchase = new RPC(RpcApi.StoreCreditCardConfirmationGetV1);
        final List<Integer> planIdList = new ArrayList<Integer>();
        final List<Integer> serviceTypeList = new ArrayList<Integer>();
        final CreditCardPurchaseBuilder creditCardPurchaseBuilder = storePurchaseData.asCreditCardPurchaseBuilder();

        Map<String, Object> postParameters = new HashMap<String, Object>();

        if (plan != null) {
            planIdList.add(plan.getId());
            serviceTypeList.add(ProductType.SUBSCRIPTION.intValue());

            // auto_renew is sent only when the plan states it; a null value leaves the key out.
            if (plan.isAutoRenew() != null) {
                postParameters.put("auto_renew", plan.isAutoRenew());
            }
        }

        if (addOnList != null) {
            for (final AddOn addOn : addOnList) {
                if (addOn != null) {
                    planIdList.add(addOn.getId());
                    serviceTypeList.add(ProductType.ADDONS.intValue());
                }
            }
        }

        postParameters.put("plan_id_list", planIdList);
        postParameters.put("service_types", serviceTypeList);
        postParameters.put("account_hash", storePurchaseData.getCardHash());

        if (storePurchaseData.getPromoCode() != null) {
            postParameters.put("promotion_code", storePurchaseData.getPromoCode());
        }

        // The request data is the builder's map plus the purchase data and plan under their class
        // names; handleCreditCardConfirmation reads the purchase data back by that key and adds
        // the confirmation.
        Map<String, Object> data = creditCardPurchaseBuilder.asMap();
        data.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);
        data.put(SubscriptionPlan.class.getCanonicalName(), plan);

        purchase.setPostParameters(postParameters);
        purchase.setData(data);

        RPCListenerCenter.getSharedCenter().addListener(this, purchase);
        this.rpcHandler.runRPCs(purchase);
    }

    /**
     * Buys a plan and add-ons one request at a time. Example: plan 12 with add-ons 3 and 5 queues
     * (12, subscription), (3, add-on) and (5, add-on). Item 12 is sent now, and each successful
     * answer in handleCreditCardPurchase sends the next. The same data map, holding plan and
     * purchase data, travels with every request.
     */
    public void purchaseWithCreditCard(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData, final List<AddOn> addOnList) {
        HashMap<String, Object> purchaseMap = new HashMap<String, Object>();

        purchaseMap.put(SubscriptionPlan.class.getCanonicalName(), plan);
        purchaseMap.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);

        // Reset flags
        this.subscriptionPurchaseInProgress = false;
        this.subscriptionPurchased = false;

        // A fresh queue per call drops anything left from an earlier batch.
        this.pendingPurchases = new ArrayList<ArrayList<Object>>();

        if (plan != null) {
            // Only a plan sets the in-progress flag, so the first answer is treated as the plan
            // step; with no plan the flag stays false and each answer takes the add-on path.
            this.subscriptionPurchaseInProgress = true;
            this.enqueuePurchase(storePurchaseData, plan.getId(), ProductType.SUBSCRIPTION, purchaseMap);
        }

        if (addOnList != null) {
            for (final AddOn addOn : addOnList) {
                if (addOn != null) {
                    this.enqueuePurchase(storePurchaseData, addOn.getId(), ProductType.ADDONS, purchaseMap);
                }
            }
        }

        // With a null plan and no add-ons nothing is queued, and no request or event follows.
        if (this.hasPendingPurchases()) {
            this.processNextPurchase();
        }
    }

    /**
     * The parameter named addOnId carries either a plan id or an add-on id, sent as plan_id. A
     * promotion code goes only with the subscription item.
     */
    private void submitCreditCardPurchase(final StorePurchaseData storePurchaseData, final Integer addOnId, final ProductType type,
            final HashMap<String, Object> purchaseMap) {
        final Map<String, Object> params = new HashMap<String, Object>();

        params.put("account_hash", storePurchaseData.getCardHash());
        // Only the last four characters of the card number are sent, so the number must have at
        // least four: a 16-digit number gives substring(12), its last four digits.
        final int digitCount = storePurchaseData.getCreditCardNumber().length();
        params.put("card_number", storePurchaseData.getCreditCardNumber().substring(digitCount - 4));
        params.put("plan_id", addOnId);
        params.put("service_type", type);
        params.put("tos_accept", true);

        if (type == ProductType.SUBSCRIPTION && storePurchaseData.getPromoCode() != null) {
            params.put("promotion_code", storePurchaseData.getPromoCode());
        }

        final RPC purchase = new RPC(RpcApi.StoreCreditCardPurchase);

        purchase.setPostParameters(params);
        purchase.setData(purchaseMap);

        RPCListenerCenter.getSharedCenter().addListener(this, purchase);
        this.rpcHandler.runRPCs(purchase);
    }

    /**
     * First step: is_confirmed false and no tos_accept; the answer brings a purchase confirmation.
     */
    public void requestDirectDebitInitiate(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData) {
        this.sendDirectDebit(plan, storePurchaseData, false, null);
    }

    /**
     * Second step, after confirmation: is_confirmed true and tos_accept true.
     */
    public void requestDirectDebitPurchase(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData) {
        this.sendDirectDebit(plan, storePurchaseData, true, true);
    }

    /**
     * Starts from the purchase data's direct-debit map, then sets is_confirmed, service_type and
     * plan_id over it; plan and purchase data ride along as request data. No tag is set, so
     * handleDirectDebit reads is_confirmed back from the post parameters.
     */
    private void sendDirectDebit(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData, final Boolean isConfirmed, final Boolean tosAccept) {
        final Map<String, Object> params = storePurchaseData.asDirectDebitPurchaseBuilder().asMap();
        params.put("is_confirmed", isConfirmed);
        params.put("service_type", ProductType.SUBSCRIPTION);
        params.put("plan_id", plan.getId());

        if (tosAccept != null) {
            params.put("tos_accept", tosAccept);
        }

        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(SubscriptionPlan.class.getCanonicalName(), plan);
        data.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);

        final RPC directDebitInitiate = new RPC(RpcApi.StoreDirectDebitPurchase);
        directDebitInitiate.setPostParameters(params);
        directDebitInitiate.setData(data);

        RPCListenerCenter.getSharedCenter().addListener(this, directDebitInitiate);
        this.rpcHandler.runRPCs(directDebitInitiate);
    }

    /**
     * First SEPA step: is_confirmed false and no tos_accept.
     */
    public void requestSepaInitiate(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData) {
        this.sendSepaDirectDebit(plan, storePurchaseData, false, null);
    }

    /**
     * Confirmed SEPA purchase with tos_accept true.
     */
    public void requestSepaPurchase(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData) {
        this.sendSepaDirectDebit(plan, storePurchaseData, true, true);
    }

    /**
     * Same shape as sendDirectDebit but built on the SEPA builder; the tag chosen from isConfirmed
     * is what handleSepaDirectDebit uses to pick its branch.
     */
    private void sendSepaDirectDebit(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData, final Boolean isConfirmed, final Boolean tosAccept) {
        final Map<String, Object> params = storePurchaseData.asSepaDirectDebitPurchaseBuilder().asMap();
        params.put("is_confirmed", isConfirmed);
        params.put("service_type", ProductType.SUBSCRIPTION);
        params.put("plan_id", plan.getId());

        if (tosAccept != null) {
            params.put("tos_accept", tosAccept);
        }

        final HashMap<String, Object> data = new HashMap<String, Object>();
        data.put(SubscriptionPlan.class.getCanonicalName(), plan);
        data.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);

        final RPC sepaDirectDebitInitiate = new RPC(RpcApi.StoreSEPADirectDebitPurchase);
        sepaDirectDebitInitiate.setPostParameters(params);
        // isConfirmed is unboxed here, so it must not be null; both callers pass a literal.
        sepaDirectDebitInitiate.setTag(isConfirmed ? sepaPurchaseTag : sepaInitiationTag);
        sepaDirectDebitInitiate.setData(data);

        RPCListenerCenter.getSharedCenter().addListener(this, sepaDirectDebitInitiate);
        this.rpcHandler.runRPCs(sepaDirectDebitInitiate);
    }

    /**
     * On success replaces userSubscription with the parsed user_subscription object and fires it
     * with the completed event; on error the cached subscription is kept and the response is fired
     * instead.
     */
    private void handleSubscriptionGet(final RPC rpc) {

        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED, rpc.getResponse());
            return;
        }

        this.sessionCallback.getPingHandler();
        final JsonObject userSubJson = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user_subscription");

        this.userSubscription = new UserSubscription(userSubJson);

        fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED, this.userSubscription);
        ActionDispatcher.getSharedInstance().sendAwEvent();
    }

    private void handleCreditCardConfirmation(final RPC rpc) {

        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_INITIATE_FAILED, rpc.getResponse());
            return;
        }

        // An empty purchase_confirmation object yields a null confirmation that is still put in
        // the data map, so listeners must accept null.
        final JsonObject purchaseConfirmationJson = rpc.getResponse().getJSONObject("data").getJSONObject("purchase_confirmation");

        PurchaseConfirmationV1 purchaseConfirmation = null;

        if (!purchaseConfirmationJson.isEmpty()) {
            purchaseConfirmation = new PurchaseConfirmationV1(purchaseConfirmationJson);
        }

        final HashMap<String, Object> data = (HashMap<String, Object>) rpc.getData();
        data.put(PurchaseConfirmationV1.class.getCanonicalName(), purchaseConfirmation);

        final StorePurchaseData spd = (StorePurchaseData) data.get(StorePurchaseData.class.getCanonicalName());
        // Replaces the card hash only when account_information holds a non-empty account_hash;
        // otherwise the earlier hash stays.
        if (rpc.getResponse().getJSONObject("data").getJSONObject("account_information").getString("account_hash") != null
                && rpc.getResponse().getJSONObject("data").getJSONObject("account_information").getString("account_hash").length() > 0) {
            spd.setCardHash(rpc.getResponse().getJSONObject("data").getJSONObject("account_information").getString("account_hash"));
        }
        data.put(StorePurchaseData.class.getCanonicalName(), spd);

        fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_INITIATE_COMPLETED, data);
    }

    /**
     * Handles one queued card purchase at a time, with the in-progress flag splitting the plan
     * step from the add-on steps. A plan failure clears the queue and fires the plan failure; a
     * plan success refreshes the subscription and marks it purchased before moving on.
     */
    private void handleCreditCardPurchase(final RPC rpc) {

        if (this.subscriptionPurchaseInProgress) {

            // no longer in purchase state
            this.subscriptionPurchaseInProgress = false;

            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_FAILED, rpc.getResponse());
                this.pendingPurchases.clear();
                return;
            }

            // fetch updated subscription info
            this.fetchSubscription();
            // Later add-on answers read this to choose the combined event names; it stays true
            // until the next batch or an add-on failure.
            this.subscriptionPurchased = true;

            if (this.hasPendingPurchases()) {
                // more purchases exist, so process
                this.processNextPurchase();
            } else {
                // Reached only when the plan was the sole item; with add-ons queued, the batch
                // ends in the add-on branch with the combined event instead.
                fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_COMPLETED);
                this.purchaseCallback.trackPurchase();

                // Sticky, so subscribers that register later still receive the latest ClearMarker.
                EventBus.getDefault().postSticky(new ClearMarker());
            }
        } else {
            // An add-on failure stops the batch: remaining items are dropped and owned add-ons are
            // refetched, since earlier items may already have gone through. Example: plan 12
            // bought and add-on 3 fails, so
            // SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_FAILED fires and add-on 5 is
            // never sent.
            if (rpc.getResponse().isError()) {
                this.pendingPurchases.clear();
                this.fetchAddOns(); // refresh purchased add ons

                if (this.subscriptionPurchased) {
                    // subscription was purchased
                    fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_FAILED, rpc.getResponse());
                } else {
                    fireEvent(this, EventType.SUBSCRIPTION_USER_ADDON_CREDIT_PURCHASE_FAILED, rpc.getResponse());
                }

                this.subscriptionPurchased = false;
                return;
            }

            if (this.hasPendingPurchases()) {
                // more purchases exist, so process
                this.processNextPurchase();
            } else {
                // The batch is finished: the purchase is tracked only when a plan was part of it,
                // while the user experience and owned add-ons are refetched either way.
                if (this.subscriptionPurchased) {
                    // subscription was purchased
                    fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_ADDON_CREDIT_PURCHASE_COMPLETED, rpc.getResponse());
                    this.purchaseCallback.trackPurchase();
                } else {
                    fireEvent(this, EventType.SUBSCRIPTION_USER_ADDON_CREDIT_PURCHASE_COMPLETED, rpc.getResponse());
                }

                this.purchaseFlow.fetchUserExperience();

                this.fetchAddOns();
            }
        }
    }

    /**
     * Tells initiate from purchase by finding is_confirmed among the RPC's post parameters and
     * parsing its value as an integer; if absent it stays 0 and the initiate branch runs. Both
     * failed events here carry the whole RPC rather than only its response.
     */
    private void handleDirectDebit(final RPC rpc) {
        int isConfirmed = 0;
        for (int i = 0; i < rpc.getPostParameters().size(); i++) {
            if (((NameValuePair) rpc.getPostParameters().get(i)).getName().equals("is_confirmed")) {
                isConfirmed = Integer.parseInt(((NameValuePair) rpc.getPostParameters().get(i)).getValue());
                break;
            }
        }

        if (isConfirmed == 0) {
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_INITIATE_FAILED, rpc);
                return;
            }

            final JsonObject purchaseConfirmationJson = rpc.getResponse().getJSONObject("data").getJSONObject("purchase_confirmation");

            PurchaseConfirmation purchaseConfirmation = null;

            // An empty confirmation object puts null under the PurchaseConfirmation key.
            if (!purchaseConfirmationJson.isEmpty()) {
                purchaseConfirmation = new PurchaseConfirmation(purchaseConfirmationJson);
            }

            final HashMap<String, Object> data = (HashMap<String, Object>) rpc.getData();
            data.put(PurchaseConfirmation.class.getCanonicalName(), purchaseConfirmation);

            fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_INITIATE_COMPLETED, data);
        } else {
            if (rpc.getResponse().isError()) {
                fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_PURCHASE_FAILED, rpc);
                return;
            }

            // Confirmed purchase: the subscription refresh is requested before the completed event
            // fires and the purchase is tracked.
            this.fetchSubscription();

            fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECT_DEBIT_PURCHASE_COMPLETED);
            this.purchaseCallback.trackPurchase();
        }
    }

    private void handleSepaDirectDebit(final RPC rpc) {
        // Compares the tag with sepaPurchaseTag by reference; any other tag, including none,
        // counts as an initiation.
        final boolean fullPurchase = (rpc.getTag() == sepaPurchaseTag) ? true : false;

        if (rpc.getResponse().isError()) {
            if (fullPurchase) {
                fireEvent(this, EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_PURCHASE_FAILED, rpc.getResponse());
            } else {
                fireEvent(this, EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_INITIATE_FAILED, rpc.getResponse());
            }

            return;
        }

        // On initiation the request data gains both a purchase confirmation and SEPA info, built
        // even from empty JSON objects.
        if (!fullPurchase) {
            final HashMap<String, Object> data = (HashMap<String, Object>) rpc.getData();
            final JsonObject purchaseConfirmationJson = rpc.getResponse().getJSONObject("data").getJSONObject("purchase_confirmation");
            final JsonObject sepaInfoJson = rpc.getResponse().getJSONObject("data").getJSONObject("sepa_direct_debit_info");

            data.put(PurchaseConfirmation.class.getCanonicalName(), new PurchaseConfirmation(purchaseConfirmationJson));
            data.put(SEPAInfo.class.getCanonicalName(), new SEPAInfo(sepaInfoJson));

            fireEvent(this, EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_INITIATE_COMPLETED, data);
        } else {
            // The completed event fires before the subscription refresh is requested, the reverse
            // of the order in the direct-debit path.
            fireEvent(this, EventType.SUBSCRIPTION_SEPA_DIRECT_DEBIT_PURCHASE_COMPLETED);
            this.fetchSubscription();
            this.purchaseCallback.trackPurchase();
        }
    }

    /**
     * The whole data object becomes the BankTransfer, and tracking runs already at initiation.
     */
    private void handleBankTransfer(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_BANK_TRANSFER_INITIATE_FAILED, rpc.getResponse());
            return;
        }

        final BankTransfer bankTransfer = new BankTransfer(rpc.getResponse().getJSONObject("data"));

        fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_BANK_TRANSFER_INITIATE_COMPLETED, bankTransfer);
        this.purchaseCallback.trackPurchase();
    }

    /**
     * Builds fresh plan and payment group maps rather than clearing the old ones, so on error the
     * previous sets stay in place. Plans sharing an id, or groups sharing a payment type, keep the
     * last one read.
     */
    private void handlePlans(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.SUBSCRIPTION_PLAN_GET_FAILED, rpc.getResponse());
            return;
        }

        // The new instance also means onEvent's identity check matches only events whose source is
        // this new set.
        this.plans = new SparseArray<SubscriptionPlan>();
        this.paymentGroups = new HashMap<PaymentType, StoreItemGroup>();

        final JsonObject newPlans = rpc.getResponse().getJSONObject("data").getJSONObject("subscription_plan_set");
        final JsonObject paymentGroups = rpc.getResponse().getJSONObject("data").getJSONObject("store_item_group_set");

        // loop through each subscription plan
        for (final JsonObject plan : newPlans.getJSONArray("subscription_plan")) {
            final SubscriptionPlan newPlan = new SubscriptionPlan(plan);
            this.plans.put(newPlan.getId(), newPlan);
        }

        // loop through each paymentGroup
        for (final JsonObject paymentGroup : paymentGroups.getJSONArray("store_item_group")) {
            final StoreItemGroup newItem = new StoreItemGroup(paymentGroup);
            this.paymentGroups.put(newItem.getPaymentType(), newItem);
        }

        fireEvent(this, EventType.SUBSCRIPTION_PLAN_GET_COMPLETED);
    }

    private void handlePayPalOrder(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_ORDER_CREATE_FAILED, rpc.getResponse());
            return;
        }

        // Takes the order_id of the first entry in the order array and fires it as the completed
        // event's payload.
        final String orderId = rpc.getResponse().getJSONObject("data").getJSONObject("order_set").getJSONArray("order").getJSONObject(0).getString("order_id");

        fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_ORDER_CREATE_COMPLETED, orderId);
        this.purchaseCallback.trackPurchase();
    }

    private void handlePayPalExpressOrder(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_EXPRESS_ORDER_CREATE_FAILED, rpc.getResponse());
            return;
        }

        // Fires the redirect_url value as the completed event's payload.
        final String url = rpc.getResponse().getJSONObject("data").getJSONObject("redirect_url").getString("value");

        fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_EXPRESS_ORDER_CREATE_COMPLETED, url);
        this.purchaseCallback.trackPurchase();
    }

    private void handleProviderOrder(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PROVIDER_ORDER_CREATE_FAILED, rpc.getResponse());
            return;
        }

        // Reads the redirect URL the same way as the PayPal express answer.
        final String url = rpc.getResponse().getJSONObject("data").getJSONObject("redirect_url").getString("value");

        fireEvent(this, EventType.SUBSCRIPTION_USER_SUBSCRIPTION_PROVIDER_ORDER_CREATE_COMPLETED, url);
        this.purchaseCallback.trackPurchase();
    }

    /**
     * Fires the raw response either way; no cached state changes here, because the add-on refetch
     * sent with it updates userAddOns.
     */
    private void handleReactivate(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.SUBSCRIPTION_REACTIVATE_FAILED, rpc.getResponse());
            return;
        }
        fireEvent(this, EventType.SUBSCRIPTION_REACTIVATE_SUCCEEDED, rpc.getResponse());
    }

    private void handleUserAddOns(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.STORE_USER_ADDON_GET_FAILED, rpc.getResponse());
            return;
        }

        // Clears and refills the same list, so references from getUserAddOns see the new content;
        // on error the old list stays.
        this.userAddOns.clear();
        final JsonObject newAddOns = rpc.getResponse().getJSONObject("data").getJSONObject("user_add_on_set");

        // loop through each user addon
        for (final JsonObject addOn : newAddOns.getJSONArray("user_add_on")) {
            final UserAddOn newAddOn = new UserAddOn(addOn);
            this.userAddOns.add(newAddOn);
        }

        fireEvent(this, EventType.STORE_USER_ADDON_GET_COMPLETED);
        ActionDispatcher.getSharedInstance().sendAsEvent();
    }

    private void handleAddOnsAvailable(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.STORE_ADDON_AVAILABLE_GET_FAILED, rpc.getResponse());
            return;
        }

        // Groups here come from store_item_group_list, whereas the plan answer uses
        // store_item_group_set.
        final JsonArray availableAddOns = rpc.getResponse().getJSONObject("data").getJSONObject("add_on_set").getJSONArray("add_on");
        final JsonObject paymentGroups = rpc.getResponse().getJSONObject("data").getJSONObject("store_item_group_list");

        // Offered add-ons and their payment groups are both replaced with new instances; on error
        // both keep their old content.
        this.setAddOns(availableAddOns);
        this.addOnPaymentGroups = new HashMap<PaymentType, StoreItemGroup>();

        // loop through each paymentGroup
        for (final JsonObject paymentGroup : paymentGroups.getJSONArray("store_item_group")) {
            final StoreItemGroup newItem = new StoreItemGroup(paymentGroup);
            this.addOnPaymentGroups.put(newItem.getPaymentType(), newItem);
        }

        fireEvent(this, EventType.STORE_ADDON_AVAILABLE_GET_COMPLETED);
    }

    /**
     * Replaces the offered list with a new one built from the array, dropping earlier entries; an
     * empty array leaves an empty list.
     */
    public void setAddOns(final JsonArray array) {
        this.addOns = new ArrayList<AddOn>();

        // loop through each add on
        for (final JsonObject addOn : array) {
            final AddOn item = new AddOn(addOn);
            this.addOns.add(item);
        }
    }

    /**
     * Writes the returned account hash into the same StorePurchaseData that validateCreditCard
     * attached, so the caller's object gains it too, then fires it wrapped in a map under its
     * class name.
     */
    public void handleCardValidate(final RPC rpc) {
        if (rpc.getResponse().isError()) {
            fireEvent(this, EventType.STORE_CREDITCARD_VALIDATE_FAILED, rpc.getResponse());
            return;
        }

        final CreditCard creditCard = new CreditCard(rpc.getResponse().getJSONObject("data").getJSONObject("credit_card"));
        final StorePurchaseData data = (StorePurchaseData) rpc.getData();
        data.setCardHash(creditCard.getAccountHash());

        final HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(StorePurchaseData.class.getCanonicalName(), data);

        fireEvent(this, EventType.STORE_CREDITCARD_VALIDATE_SUCCESS, map);
    }

    @Override
    public void onEvent(final Event event) {
        // Re-fires set-modified events only when their source is the current plans instance.
        if (event.getType() == ObserverRegistry.SET_MODIFIED_EVENT && event.getSource() == this.plans) {
            fireEvent(this, EventType.SUBSCRIPTION_PLAN_SET_MODIFIED);
        }
    }

    /**
     * Routes by the RPC's API and ignores answers for any other API. Two APIs carry two steps
     * each, and their handlers tell the steps apart by post parameter or tag.
     */
    @Override
    public void onRPCResponse(final RPC rpc) {
        if (rpc.getAPI() == RpcApi.StoreSubscriptionGet) {

            this.handleSubscriptionGet(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreSubscriptionPlans) {

            this.handlePlans(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreBankTransferInitiate) {

            this.handleBankTransfer(rpc);

        } else if (rpc.getAPI() == RpcApi.StorePayPalOrderCreate) {

            this.handlePayPalOrder(rpc);

        } else if (rpc.getAPI() == RpcApi.StorePayPalExpressOrderCreate) {

            this.handlePayPalExpressOrder(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreProviderOrderCreate) {

            this.handleProviderOrder(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreDirectDebitPurchase) {

            this.handleDirectDebit(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreSEPADirectDebitPurchase) {

            this.handleSepaDirectDebit(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreCreditCardConfirmationGetV1) {

            this.handleCreditCardConfirmation(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreCreditCardPurchase) {

            this.handleCreditCardPurchase(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreSubscriptionReactivate) {

            this.handleReactivate(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreAddonsAvailableGet) {

            this.handleAddOnsAvailable(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreAddonsGet) {

            this.handleUserAddOns(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreCreditCardValidate) {

            this.handleCardValidate(rpc);
        }
    }
}
