/*
 * Fetches and caches a user's saved payment methods and direct debit requirements over RPC, and
 * reports the outcomes as events. Each fetch method builds an RPC, registers this manager with the
 * shared listener center for that RPC, and runs it. onRPCResponse then picks a handler by the
 * RPC's API; the handler parses the JSON, replaces the matching cached list or field, and fires a
 * completed or failed event. One saved-payments response fills the credit card, direct debit and
 * SEPA lists in turn. Payment history paging is left to a PurchaseHistoryStore, whose events
 * onEvent turns into this manager's own history events.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.store.CardStatus;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.CreditCardPurchaseBuilder;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.DirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.DirectDebitRequirements;
import com.cyderix.cyderix.data.objects.json.SEPADirectDebitAccount;
import com.cyderix.cyderix.data.paging.PurchaseHistoryStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.List;

public class PaymentMethodManager extends ActivityAwareListener implements EventListener, RPCListener {

    private final RPCHandler rpcHandler;
    /**
     * Null until a required-fields fetch succeeds, and set back to null by release.
     */
    private DirectDebitRequirements directDebitRequirements;
    /**
     * The handlers refill this same instance with clear and addAll, and the getter returns it, so
     * a caller holding the list sees later refreshes.
     */
    private AccountList<CreditCard> creditCards = new AccountList<>();
    private AccountList<DirectDebitAccount> directDebitAccounts = new AccountList<>();
    private AccountList<SEPADirectDebitAccount> sepaDirectDebitAccounts = new AccountList<>();
    private PurchaseHistoryStore paymentHistory = new PurchaseHistoryStore();

    public PaymentMethodManager(RPCHandler rpcHandler){
        this.rpcHandler = rpcHandler;
        // Registering here lets onEvent turn the store's fetch completed and failed events into
        // STORE_PAYMENTS_HISTORY_GET events.
        this.paymentHistory.addListener(this);
    }

    /**
     * Removes this manager from the shared RPC listener center and empties the three payment lists
     * and the requirements; the payment history store is not reset here.
     */
    public void release(){
        RPCListenerCenter.getSharedCenter().removeListener(this);

        this.creditCards.reset();
        this.directDebitAccounts.reset();
        this.sepaDirectDebitAccounts.reset();

        this.directDebitRequirements = null;
        super.clear();
    }

    public AccountList<CreditCard> getCreditCards(){
        return this.creditCards;
    }

    public AccountList<DirectDebitAccount> getDirectDebitAccounts() {
        return this.directDebitAccounts;
    }

    public AccountList<SEPADirectDebitAccount> getSepaDirectDebitAccounts() {
        return this.sepaDirectDebitAccounts;
    }

    public PurchaseHistoryStore getPaymentHistory(){
        return this.paymentHistory;
    }

    /**
     * Returns the first card in list order whose status is PREFERRED, or null when no card is
     * preferred or the list is still empty, as it is before fetchSavedPayments has succeeded.
     */
    public CreditCard getPreferredCreditCard(){

        for(CreditCard creditCard : getCreditCards()){
            if (creditCard.getCardStatus() == CardStatus.PREFERRED){
                return creditCard;
            }
        }

        return null;
    }

    /**
     * Sends the builder's map as GET parameters of a StoreCreditCardUpdate RPC; onRPCResponse has
     * no branch for that API, so its response fires no event from this manager.
     */
    public void updateCreditCard(CreditCardPurchaseBuilder creditCardPurchaseBuilder){
        final RPC addRPC = new RPC(RpcApi.StoreCreditCardUpdate);
        addRPC.setGetParameters(creditCardPurchaseBuilder.asMap());
        RPCListenerCenter.getSharedCenter().addListener(this, addRPC);
        rpcHandler.runRPCs(addRPC);
    }

    public DirectDebitRequirements getDirectDebitRequirements() {
        return this.directDebitRequirements;
    }

    /**
     * One StorePaymentsSaved RPC returns credit cards and both kinds of direct debit account;
     * onRPCResponse hands its response to all three list handlers.
     */
    public void fetchSavedPayments(){
        final RPC rpc = new RPC(RpcApi.StorePaymentsSaved);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    public void fetchDirectDebitRequiredFields(){
        final RPC rpc = new RPC(GetApi.StoreSubscriptionDirectDebitRequiredFields);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    /**
     * On success, wraps the "direct_debit_required_fields" object, stores it, and fires the
     * completed event with it; on error, fires the failed event with the raw response and keeps
     * any earlier value.
     */
    private void handleDirectDebitRequiredFields(RPC rpc){
        if(rpc.getResponse().isError()){
            fireEvent(this, EventType.STORE_FETCH_DIRECT_DEBIT_REQUIRED_FIELDS_FAILED, rpc.getResponse());
        }
        else{
            JsonObject thisAsJsonObject = rpc.getResponse().getJSONObject().getJSONObject("direct_debit_required_fields");
            this.directDebitRequirements = new DirectDebitRequirements(thisAsJsonObject);
            fireEvent(this, EventType.STORE_FETCH_DIRECT_DEBIT_REQUIRED_FIELDS_COMPLETED, this.directDebitRequirements);
        }
    }

    private void handleCreditCards(RPC rpc){
        if(rpc.getResponse().isError()){
            fireEvent(this, EventType.STORE_FETCH_CREDIT_CARDS_FAILED, rpc.getResponse());
        }
        else {
            // Parses into a fresh list first, so the cache is cleared only after the whole array
            // has been read, and the event carries this new list rather than the cached one.
            List<CreditCard> creditCards = new ArrayList<>();

            // Expects the cards at data.credit_card_set.credit_card in the response body.
            JsonArray creditCardsJSONArray = rpc.getResponse().getJSONObject()
                    .getJSONObject("data")
                    .getJSONObject("credit_card_set")
                    .getJSONArray("credit_card");

            for (JsonObject creditCardAsJSONObject : creditCardsJSONArray) {
                final CreditCard creditCard = new CreditCard(creditCardAsJSONObject);
                creditCards.add(creditCard);
            }

            this.creditCards.clear();
            this.creditCards.addAll(creditCards);
            fireEvent(this, EventType.STORE_FETCH_CREDIT_CARDS_COMPLETED, creditCards);
        }
    }

    /**
     * Same pattern as handleCreditCards, reading
     * data.direct_debit_account_set.direct_debit_account into the direct debit cache.
     */
    private void handleDirectDebitAccounts(RPC rpc){
        if(rpc.getResponse().isError()){
            fireEvent(this, EventType.STORE_FETCH_DIRECT_DEBIT_ACCOUNTS_FAILED, rpc.getResponse());
        }
        else {
            List<DirectDebitAccount> accounts = new ArrayList<>();

            JsonArray accountsJSONArray = rpc.getResponse().getJSONObject()
                    .getJSONObject("data")
                    .getJSONObject("direct_debit_account_set")
                    .getJSONArray("direct_debit_account");

            for (JsonObject accountAsJSONObject : accountsJSONArray) {
                final DirectDebitAccount directDebitAccount = new DirectDebitAccount(accountAsJSONObject);
                accounts.add(directDebitAccount);
            }

            this.directDebitAccounts.clear();
            this.directDebitAccounts.addAll(accounts);
            fireEvent(this, EventType.STORE_FETCH_DIRECT_DEBIT_ACCOUNTS_COMPLETED, accounts);
        }
    }

    /**
     * Same pattern again, reading data.sepa_direct_debit_account_set.sepa_direct_debit_account
     * into the SEPA cache.
     */
    private void handleSepaDirectDebitAccounts(RPC rpc){
        if(rpc.getResponse().isError()){
            fireEvent(this, EventType.STORE_FETCH_SEPA_DIRECT_DEBIT_ACCOUNTS_FAILED, rpc.getResponse());
        }
        else {
            List<SEPADirectDebitAccount> accounts = new ArrayList<>();

            JsonArray accountsJSONArray = rpc.getResponse().getJSONObject()
                    .getJSONObject("data")
                    .getJSONObject("sepa_direct_debit_account_set")
                    .getJSONArray("sepa_direct_debit_account");

            for (JsonObject accountAsJSONObject : accountsJSONArray) {
                final SEPADirectDebitAccount sepaDirectDebitAccount = new SEPADirectDebitAccount(accountAsJSONObject);
                accounts.add(sepaDirectDebitAccount);
            }

            this.sepaDirectDebitAccounts.clear();
            this.sepaDirectDebitAccounts.addAll(accounts);
            fireEvent(this, EventType.STORE_FETCH_SEPA_DIRECT_DEBIT_ACCOUNTS_COMPLETED, accounts);
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if(rpc.getAPI() == GetApi.StoreSubscriptionDirectDebitRequiredFields){
            handleDirectDebitRequiredFields(rpc);
        }
        else if(rpc.getAPI() == RpcApi.StorePaymentsSaved){
            // All three handlers run on the same response, so an error response fires three failed
            // events, one for each payment kind.
            handleCreditCards(rpc);
            handleDirectDebitAccounts(rpc);
            handleSepaDirectDebitAccounts(rpc);
        }
        else if(rpc.getAPI() == RpcApi.StorePaymentHistoryGet){
            if(rpc.getResponse().isError()){
                fireEvent(this, EventType.STORE_PAYMENTS_HISTORY_GET_FAILED, rpc.getResponse());
            }
            else {
                // The completed event is fired without any data attached.
                fireEvent(this, EventType.STORE_PAYMENTS_HISTORY_GET_COMPLETED);
            }
        }
    }

    @Override
    public void onEvent(Event event) {
        // Only events whose source is a PurchaseHistoryStore are passed on, and the failed event
        // here carries no response, unlike the failed event from the RPC branch.
        if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_NEXT_COMPLETED && event.getSource() instanceof PurchaseHistoryStore) {
            fireEvent(this, EventType.STORE_PAYMENTS_HISTORY_GET_COMPLETED);
        }
        else if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED && event.getSource() instanceof PurchaseHistoryStore) {
            fireEvent(this, EventType.STORE_PAYMENTS_HISTORY_GET_FAILED);
        }
    }

}
