/*
 * Manages a user's store subscription by sending RPC requests and turning their responses into
 * listener events. Each public method builds an RPC, registers this manager for that request with
 * the shared RPCListenerCenter, and runs it through the shared RPCHandler; the response comes back
 * through onRPCResponse, which picks a handler by the request's API constant. Each handler checks
 * the response for an error and passes a parsed object, or the raw response, to its own listeners
 * through updateListeners. Credit card and direct debit purchases take two steps, authorize then
 * complete, and carry the plan and purchase data from request to response on the RPC's data map.
 * Plans and item groups from the latest plan fetch are kept in this manager until cleanup drops
 * them.
 */
package com.cyderix.cyderix.data.managers;

import android.util.SparseArray;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.SetStore;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.store.ServiceType;
import com.cyderix.cyderix.data.objects.builders.CreditCardPurchaseBuilder;
import com.cyderix.cyderix.data.objects.builders.DirectDebitPurchaseBuilder;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.data.objects.json.BankTransfer;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.DirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.PurchaseConfirmation;
import com.cyderix.cyderix.data.objects.json.StoreItemGroup;
import com.cyderix.cyderix.data.objects.json.SubscriptionPlan;
import com.cyderix.cyderix.data.objects.json.UserSubscription;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as an RPC listener for its own requests and as a framework Listener, and, through
 * ListenerManager, as the source of subscription events for other listeners.
 */
public class SubscriptionManager extends ListenerManager implements RPCListener, Listener {

    /**
     * Plans from the last successful plan fetch, keyed by plan id; empty until that response
     * arrives and null after cleanup.
     */
    private SparseArray<SubscriptionPlan> subscriptionPlans;
    /**
     * Store item groups from the last plan fetch, keyed by payment type, so at most one group is
     * kept per payment type; null after cleanup.
     */
    private HashMap<PaymentType, StoreItemGroup> subscriptionItemGroups;

    public SubscriptionManager() {
        super();

        subscriptionPlans = new SparseArray<SubscriptionPlan>();
        subscriptionItemGroups = new HashMap<PaymentType, StoreItemGroup>();
    }

    /**
     * Unregisters from the RPC center, drops all listeners of this manager, then empties and nulls
     * both collections, so the getters return null afterwards.
     */
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();

        subscriptionPlans.clear();
        subscriptionPlans = null;

        subscriptionItemGroups.clear();
        subscriptionItemGroups = null;
    }

    /**
     * Returns the live collection, not a copy; a later plan fetch replaces it with a new instance,
     * so a caller holding this reference keeps the older plans.
     */
    public SparseArray<SubscriptionPlan> getSubscriptionPlans() {
        return subscriptionPlans;
    }

    /**
     * Returns the live map held by this manager, with the same replacement rule on each plan fetch
     * as the plans getter.
     */
    public HashMap<PaymentType, StoreItemGroup> getSubscriptionItemGroups() {
        return subscriptionItemGroups;
    }

    // **********************************************************************
    // ***** API Calls
    // **********************************************************************

    public void fetchCurrentUserSubscription() {
        // Registers this manager as the listener for this one request before the shared handler
        // runs it; the result arrives in onRPCResponse as a user subscription event or a failure
        // event.
        RPC request = new RPC(RpcApi.StoreSubscriptionGet);
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    public void fetchSubscriptionPlans() {
        // A successful response rebuilds both the plan collection and the item-group map before
        // the completion event is sent.
        RPC request = new RPC(RpcApi.StoreSubscriptionPlans);
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    public void fetchSubscriptionCreditCard() {
        // The credit card is read from the response root under subscription_creditcard and passed
        // to listeners as a CreditCard.
        RPC subscriptionCreditCardGetRPC = new RPC(GetApi.StoreSubscriptionCreditCardGet);
        RPCListenerCenter.getSharedCenter().addListener(this, subscriptionCreditCardGetRPC);
        RPCHandler.getSharedHandler().runRPCs(subscriptionCreditCardGetRPC);
    }

    public void fetchSubscriptionDirectDebit() {
        // The direct debit account is read from the response root under direct_debit_account and
        // passed to listeners as a DirectDebitAccount.
        RPC subscriptionDirectDebitGetRPC = new RPC(GetApi.StoreSubscriptionDirectDebitGet);
        RPCListenerCenter.getSharedCenter().addListener(this, subscriptionDirectDebitGetRPC);
        RPCHandler.getSharedHandler().runRPCs(subscriptionDirectDebitGetRPC);
    }

    public void initiateBankTransfer(SubscriptionPlan plan) {
        // The bank transfer request sends the plan id, the subscription service type and terms
        // acceptance set to true.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("plan_id", plan.getId());
        params.put("service_type", ServiceType.SUBSCRIPTION);
        params.put("tos_accept", true);

        RPC bankTransferInitiate = new RPC(RpcApi.StoreBankTransferInitiate).setPostParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, bankTransferInitiate);
        RPCHandler.getSharedHandler().runRPCs(bankTransferInitiate);
    }

    public void initiatePayPal(SubscriptionPlan selectedPlan){
        // Only the selected plan's id is sent as item_id_list, with the subscription service type
        // and terms acceptance.
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        postParameters.put("item_id_list", selectedPlan.getId());
        postParameters.put("service_type", ServiceType.SUBSCRIPTION);
        postParameters.put("tos_accept", true);

        RPC paypalRPC = new RPC(RpcApi.StorePayPalOrderCreate).setPostParameters(postParameters);
        paypalRPC.setData(selectedPlan);
        RPCListenerCenter.getSharedCenter().addListener(this, paypalRPC);
        RPCHandler.getSharedHandler().runRPCs(paypalRPC);
    }

    // **********************************************************************
    // ***** Credit Card RPC calls
    // **********************************************************************

    public void authorizePurchaseWithCreditCard(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData) {
        // The authorize step starts from the card fields in the builder map and adds the plan id
        // and service type, with no tos_accept; that parameter is only sent by the complete step.
        CreditCardPurchaseBuilder builder = storePurchaseData.asCreditCardPurchaseBuilder();
        Map<String, Object> params = builder.asMap();
        params.put("plan_id", plan.getId());
        params.put("service_type", ServiceType.SUBSCRIPTION);

        // The plan and purchase data ride on the RPC keyed by class canonical names; the response
        // handler reads this same map back through getData and adds the purchase confirmation to
        // it.
        final HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put(SubscriptionPlan.class.getCanonicalName(), plan);
        dataMap.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);

        RPC initiateRPC = new RPC(RpcApi.StoreCreditCardConfirmationGet);
        initiateRPC.setPostParameters(params);
        initiateRPC.setData(dataMap);

        RPCListenerCenter.getSharedCenter().addListener(this, initiateRPC);
        RPCHandler.getSharedHandler().runRPCs(initiateRPC);
    }

    public void completePurchaseWithCreditCard(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData) {
        // The complete step sends the same fields as the authorize step plus tos_accept true, to
        // the purchase API instead of the confirmation API.
        CreditCardPurchaseBuilder builder = storePurchaseData.asCreditCardPurchaseBuilder();
        Map<String, Object> params = builder.asMap();
        params.put("plan_id", plan.getId());
        params.put("service_type", ServiceType.SUBSCRIPTION);
        params.put("tos_accept", true);

        final HashMap<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put(SubscriptionPlan.class.getCanonicalName(), plan);
        dataMap.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);

        RPC purchaseRPC = new RPC(RpcApi.StoreCreditCardPurchase);
        purchaseRPC.setPostParameters(params);
        purchaseRPC.setData(dataMap);

        RPCListenerCenter.getSharedCenter().addListener(this, purchaseRPC);
        RPCHandler.getSharedHandler().runRPCs(purchaseRPC);
    }

    public void updateCreditCardFromDelinquency(final StorePurchaseData storePurchaseData) {
        // Only the builder's card fields are posted, with no plan id or service type; listeners
        // get the raw response on success and on failure.
        CreditCardPurchaseBuilder builder = storePurchaseData.asCreditCardPurchaseBuilder();
        RPC rpc = new RPC(GetApi.StoreSubscriptionCreditCardChange);
        rpc.setPostParameters(builder.asMap());

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        RPCHandler.getSharedHandler().runRPCs(rpc);
    }

    public void updateDirectDebitAccountFromDelinquency(final StorePurchaseData storePurchaseData) {
        // Posts only the direct debit fields from the builder; the response goes to listeners
        // unparsed on both outcomes.
        DirectDebitPurchaseBuilder builder = storePurchaseData.asDirectDebitPurchaseBuilder();
        RPC rpc = new RPC(GetApi.StoreSubscriptionDirectDebitChange);
        rpc.setPostParameters(builder.asMap());

        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        RPCHandler.getSharedHandler().runRPCs(rpc);
    }

    // **********************************************************************
    // ***** Direct Debit RPC calls
    // **********************************************************************

    public void authorizePurchaseWithDirectDebit(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData) {
        // The authorize step sends is_confirmed false and leaves tos_accept out by passing null.
        this.purchaseWithDirectDebit(plan, storePurchaseData, false, null);
    }

    public void completePurchaseWithDirectDebit(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData) {
        // The complete step goes to the same API as the authorize step; only is_confirmed true and
        // tos_accept true set it apart.
        this.purchaseWithDirectDebit(plan, storePurchaseData, true, true);
    }

    private void purchaseWithDirectDebit(final SubscriptionPlan plan, final StorePurchaseData storePurchaseData,
            final Boolean hasUserConfirmedPurchase, final Boolean tosAccept) {
        CyderixApplication app = CyderixApplication.getApplication();
        CyderixSession session = app.getSession();

        // With no session nothing is sent and no event is raised, so a caller waiting for a direct
        // debit event gets none.
        if (session != null) {
            DirectDebitPurchaseBuilder builder = storePurchaseData.asDirectDebitPurchaseBuilder();
            Map<String, Object> params = builder.asMap();
            params.put("is_confirmed", hasUserConfirmedPurchase);
            params.put("service_type", ServiceType.SUBSCRIPTION);
            params.put("plan_id", plan.getId());
            // A null tosAccept leaves the parameter out of the request entirely instead of sending
            // false.
            if (tosAccept != null) {
                params.put("tos_accept", tosAccept.booleanValue());
            }

            final HashMap<String, Object> dataMap = new HashMap<String, Object>();
            dataMap.put(SubscriptionPlan.class.getCanonicalName(), plan);
            dataMap.put(StorePurchaseData.class.getCanonicalName(), storePurchaseData);

            RPC purchaseRPC = new RPC(RpcApi.StoreDirectDebitPurchase);
            purchaseRPC.setPostParameters(params);
            purchaseRPC.setData(dataMap);

            RPCListenerCenter.getSharedCenter().addListener(this, purchaseRPC);
            RPCHandler.getSharedHandler().runRPCs(purchaseRPC);
        }
    }

    // **********************************************************************
    // ***** RPC Call Handlers
    // **********************************************************************

    private void handleOnRPCResponseStoreSubscriptionGet(final RPC rpc) {
        // On error listeners get the response itself; on success the user_subscription object
        // under data is wrapped in a UserSubscription.
        if (rpc.getResponse().isError()){
            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_GET_FAILED, rpc.getResponse());
        } else {
            JsonObject jsonUserSubscription = rpc.getResponse().getJSONObject().getJSONObject("data").getJSONObject("user_subscription");
            UserSubscription userSubscription = new UserSubscription(jsonUserSubscription);
            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_GET_COMPLETED, userSubscription);
        }
    }

    // initiate credit card purchase
    private void handleOnRPCResponseStoreSubscriptionCreditCardPurchaseInitiate(final RPC rpc){
        if (rpc.getResponse().isError()){
            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_INITIATE_FAILED, rpc.getResponse());
        }else{

            // An empty purchase_confirmation object yields null, and null is still stored in the
            // data map under the PurchaseConfirmation key, so listeners can tell that no
            // confirmation came back.
            JsonObject purchaseConfirmationObject = rpc.getResponse().getJSONObject("data").getJSONObject("purchase_confirmation");

            PurchaseConfirmation purchaseConfirmation = null;
            if(!purchaseConfirmationObject.isEmpty())
            {
                purchaseConfirmation = new PurchaseConfirmation(purchaseConfirmationObject);
            }
            // This is the map built in authorizePurchaseWithCreditCard, mutated in place, so the
            // completion event carries the original plan and purchase data plus the confirmation.
            HashMap<String, Object> dataMap = (HashMap<String, Object>)rpc.getData();
            dataMap.put(PurchaseConfirmation.class.getCanonicalName(), purchaseConfirmation);

            StorePurchaseData data = (StorePurchaseData)dataMap.get(StorePurchaseData.class.getCanonicalName());
            // The account hash from account_information is copied into the purchase data only when
            // it is non-null and non-empty; otherwise any hash already on the purchase data is
            // kept.
            if( rpc.getResponse().getJSONObject("data").getJSONObject("account_information").getString("account_hash") !=null &&
                    rpc.getResponse().getJSONObject("data").getJSONObject("account_information").getString("account_hash").length() > 0    )
                data.setCardHash(rpc.getResponse().getJSONObject("data").getJSONObject("account_information").getString("account_hash"));

            dataMap.put(StorePurchaseData.class.getCanonicalName(), data);

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_INITIATE_COMPLETED, dataMap);

        }
    }

    private void handleOnRPCResponseStoreSubscriptionCreditCardPurchase(final RPC rpc) {
        if(rpc.getResponse().isError()) {

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_FAILED, rpc.getResponse());

        } else {

            JsonObject purchaseConfirmationObject = rpc.getResponse().getJSONObject("data").getJSONObject("purchase_confirmation");

            PurchaseConfirmation purchaseConfirmation = null;
            if(!purchaseConfirmationObject.isEmpty())
            {
                purchaseConfirmation = new PurchaseConfirmation(purchaseConfirmationObject);
            }
            // The confirmation is added to the map attached to the RPC, but the completion event
            // itself carries no payload.
            HashMap<String, Object> dataMap = (HashMap<String, Object>)rpc.getData();
            dataMap.put(PurchaseConfirmation.class.getCanonicalName(), purchaseConfirmation);

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_CREDIT_PURCHASE_COMPLETED);

        }
    }

    private void handleOnRPCResponseStoreSubscriptionDirectDebitPurchase(final RPC rpc) {
        // Stays 0 when no is_confirmed parameter is present, so such a response is handled as the
        // authorize step.
        int isConfirmed = 0;

        // Look up the is_confirmed post parameter to tell the authorize step from the purchase step
        for(int i = 0; i < rpc.getPostParameters().size(); i++) {
            if(rpc.getPostParameters().get(i).getName().equals("is_confirmed")) {
                isConfirmed = Integer.parseInt(rpc.getPostParameters().get(i).getValue());
                break;
            }
        }

        // A value of 0 marks the authorize step; any other parsed value marks the completing
        // purchase step.
        if(isConfirmed == 0) {
            if(rpc.getResponse().isError()) {

                // Unlike most failure events here, the direct debit failure passes the whole RPC,
                // not just its response.
                this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECTDEBIT_INITIATE_FAILED, rpc);

            } else {

                JsonObject purchaseConfirmationObject = rpc.getResponse().getJSONObject("data").getJSONObject("purchase_confirmation");

                PurchaseConfirmation purchaseConfirmation = null;
                if(!purchaseConfirmationObject.isEmpty())
                {
                    purchaseConfirmation = new PurchaseConfirmation(purchaseConfirmationObject);
                }
                // Same map as built in purchaseWithDirectDebit; the confirmation, or null when the
                // object is empty, is added before it goes to listeners.
                HashMap<String, Object> dataMap = (HashMap<String, Object>)rpc.getData();
                dataMap.put(PurchaseConfirmation.class.getCanonicalName(), purchaseConfirmation);

                this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECTDEBIT_INITIATE_COMPLETED, dataMap);

            }
        }  else {
            if(rpc.getResponse().isError()) {

                this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECTDEBIT_PURCHASE_COMPLETED, rpc);

            } else {

                // The purchase step's success event carries no payload.
                this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_DIRECTDEBIT_PURCHASE_COMPLETED);

            }
        }
    }


    private void handleOnRPCResponseStoreSubscriptionBankTransferInitiate(final RPC rpc) {
        if (rpc.getResponse().isError()){
            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_BANK_TRANSFER_INITIATE_FAILED, rpc.getResponse());
        }else{
            // The whole data object of the response is handed to BankTransfer.
            BankTransfer bankTransfer = new BankTransfer(rpc.getResponse().getJSONObject("data"));
            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_BANK_TRANSFER_INITIATE_COMPLETED, bankTransfer);
        }
    }

    private void handleOnRPCResponseStoreSubscriptionPlanGet(RPC rpc) {
        if (rpc.getResponse().isError()){

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_PLAN_GET_FAILED, rpc.getResponse());

        }else{
            // New instances replace the old ones instead of being cleared, so references handed
            // out earlier by the getters stay unchanged.
            subscriptionPlans = new SparseArray<SubscriptionPlan>();
            subscriptionItemGroups = new HashMap<PaymentType, StoreItemGroup>();


            JsonObject plansObject = rpc.getResponse().getJSONObject("data").getJSONObject("subscription_plan_set");
            JsonObject groupsObject = rpc.getResponse().getJSONObject("data").getJSONObject("store_item_group_set");

            // Parsing plans
            for(JsonObject planObject: plansObject.getJSONArray("subscription_plan")){
                // Each plan is stored under its id; a later plan with the same id overwrites the
                // earlier one.
                SubscriptionPlan plan = new SubscriptionPlan(planObject);
                subscriptionPlans.put(plan.getId(), plan);
            }

            // Parsing item groups
            for(JsonObject obj: groupsObject.getJSONArray("store_item_group")){
                // Each group is stored under its payment type, so if two groups share a payment
                // type the last one in the array wins.
                StoreItemGroup item = new StoreItemGroup(obj);
                subscriptionItemGroups.put(item.getPaymentType(), item);
            }

            // Listeners get no payload and read the new collections through the getters.
            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_PLAN_GET_COMPLETED);
        }

    }

    private void handleOnRPCResponseStoreSubscriptionPayPalOrderCreate(final RPC rpc) {
        if (rpc.getResponse().isError()){
            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_ORDER_CREATE_FAILED, rpc.getResponse());
        }else{
            // Only the order_id of the first order in data.order_set.order is passed on; any
            // further orders are ignored.
            String orderId = rpc.getResponse().getJSONObject("data").getJSONObject("order_set").getJSONArray("order").getJSONObject(0).getString("order_id");
            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_USER_SUBSCRIPTION_PAYPAL_ORDER_CREATE_COMPLETED, orderId);
        }
    }

    private void handleOnRPCResponseStoreSubscriptionDirectDebitGet(final RPC rpc) {
        if(rpc.getResponse().isError()) {

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_DIRECTDEBIT_GET_FAILED, rpc.getResponse());

        } else {

            // Unlike the plan and purchase handlers, the account is read from the response root,
            // not from under data.
            JsonObject directDebitObject = rpc.getResponse().getJSONObject("direct_debit_account");

            DirectDebitAccount ddAccount = new DirectDebitAccount(directDebitObject);

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_DIRECTDEBIT_GET_COMPLETED, ddAccount);

        }
    }

    private void handleOnRPCResponseStoreSubscriptionCreditCardGet(final RPC rpc) {
        if(rpc.getResponse().isError()) {

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_CREDIT_GET_FAILED, rpc.getResponse());

        } else {

            JsonObject creditCardObject = rpc.getResponse().getJSONObject("subscription_creditcard");

            CreditCard cc = new CreditCard(creditCardObject);

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_CREDIT_GET_COMPLETED, cc);

        }
    }

    /**
     * Both outcomes forward the raw response, so listeners must read any detail from it
     * themselves.
     */
    private void handleOnRPCResponseStoreSubscriptionCreditCardChange(final RPC rpc) {
        if(rpc.getResponse().isError()) {

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_CREDIT_CARD_RESOLVE_DELINQUENCY_FAILED, rpc.getResponse());

        }else {

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_CREDIT_CARD_RESOLVE_DELINQUENCY_SUCCEEDED, rpc.getResponse());

        }
    }

    private void handleOnRPCResponseStoreSubscriptionDirectDebitChange(final RPC rpc) {
        if(rpc.getResponse().isError()) {

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_DIRECTDEBIT_RESOLVE_DELINQUENCY_FAILED, rpc.getResponse());

        } else {

            this.updateListeners(this, UpdateEvent.SUBSCRIPTION_DIRECTDEBIT_RESOLVE_DELINQUENCY_SUCCEEDED, rpc.getResponse());

        }
    }

    // **********************************************************************
    // ***** Listener Methods
    // **********************************************************************

    @Override
    public void update(Update anUpdate) {
        // Only set-modified events from the framework store matter here, and only when their
        // sender is the current plans collection; they are re-sent as a plan-set-modified event.
        if (anUpdate.getEvent() == SetStore.UPDATE_EVENT_SET_MODIFIED){
            if (anUpdate.getSender() == subscriptionPlans){
                this.updateListeners(this, UpdateEvent.SUBSCRIPTION_PLAN_SET_MODIFIED);
            }
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Handlers are chosen by identity comparison of the API constant; an RPC whose API matches
        // none of these branches is ignored without an event.
        if (rpc.getAPI() == RpcApi.StoreSubscriptionGet){
            this.handleOnRPCResponseStoreSubscriptionGet(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreSubscriptionPlans){
            this.handleOnRPCResponseStoreSubscriptionPlanGet(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreBankTransferInitiate){
            this.handleOnRPCResponseStoreSubscriptionBankTransferInitiate(rpc);

        } else if (rpc.getAPI() == RpcApi.StorePayPalOrderCreate){
            this.handleOnRPCResponseStoreSubscriptionPayPalOrderCreate(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreDirectDebitPurchase) {
            // Both direct debit steps arrive here, because they share one API; the handler tells
            // them apart by the is_confirmed post parameter.
            this.handleOnRPCResponseStoreSubscriptionDirectDebitPurchase(rpc);

        } else if (rpc.getAPI() == GetApi.StoreSubscriptionCreditCardChange) {
            this.handleOnRPCResponseStoreSubscriptionCreditCardChange(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreCreditCardConfirmationGet){
            // The confirmation API is the authorize step of a credit card purchase, so its
            // response goes to the initiate handler.
            this.handleOnRPCResponseStoreSubscriptionCreditCardPurchaseInitiate(rpc);

        } else if (rpc.getAPI() == RpcApi.StoreCreditCardPurchase) {
            this.handleOnRPCResponseStoreSubscriptionCreditCardPurchase(rpc);

        } else if (rpc.getAPI() == GetApi.StoreSubscriptionCreditCardGet) {
            this.handleOnRPCResponseStoreSubscriptionCreditCardGet(rpc);

        } else if (rpc.getAPI() == GetApi.StoreSubscriptionDirectDebitChange) {
            this.handleOnRPCResponseStoreSubscriptionDirectDebitChange(rpc);

        } else if (rpc.getAPI() == GetApi.StoreSubscriptionDirectDebitGet) {
            this.handleOnRPCResponseStoreSubscriptionDirectDebitGet(rpc);
        }
    }
}
