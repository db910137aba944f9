/*
 * Fetches a user's saved payment methods and the fields required for direct debit, keeps the
 * results, and broadcasts UpdateEvent values to listeners. Each fetch method registers this object
 * for its RPC, and onRPCResponse routes the reply by API to a handler. Each handler either
 * forwards an error response or parses the JSON into model objects. A single saved-payments reply
 * fills both the credit-card and the direct-debit stores. cleanup releases everything and must
 * come last.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.CreditCard;
import com.cyderix.cyderix.data.objects.json.DirectDebitAccount;
import com.cyderix.cyderix.data.objects.json.DirectDebitRequirements;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;

public class PaymentManager extends ListenerManager implements RPCListener {

    private ListStore<CreditCard> creditCardListStore;
    private ListStore<DirectDebitAccount> directDebitAccountListStore;
    /**
     * Stays null until a fetchDirectDebitRequirements reply succeeds, and is replaced on each
     * later success.
     */
    private DirectDebitRequirements directDebitRequirements;

    public PaymentManager() {
        this.creditCardListStore = new ListStore<CreditCard>();
        this.directDebitAccountListStore = new ListStore<DirectDebitAccount>();
    }

    /**
     * Listeners are detached before the stores are cleaned, so no update reaches a listener
     * mid-teardown. Afterwards every getter returns null.
     */
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();
        this.creditCardListStore.cleanup();
        this.creditCardListStore = null;
        this.directDebitAccountListStore.cleanup();
        this.directDebitAccountListStore = null;
        this.directDebitRequirements = null;
    }

    public ListStore<CreditCard> getCreditCardListStore() {
        return this.creditCardListStore;
    }

    public ListStore<DirectDebitAccount> getDirectDebitAccountListStore() {
        return this.directDebitAccountListStore;
    }

    public DirectDebitRequirements getDirectDebitRequirements() {
        return this.directDebitRequirements;
    }

    /**
     * Loads credit cards and direct-debit accounts in one request, and each list gets its own
     * completed or failed event.
     */
    public void fetchUserSavedPaymentAccounts() {
        RPC request = new RPC(RpcApi.StorePaymentsSaved);
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    public void fetchDirectDebitRequirements() {
        RPC request = new RPC(GetApi.StoreSubscriptionDirectDebitRequiredFields);
        RPCListenerCenter.getSharedCenter().addListener(this, request);
        RPCHandler.getSharedHandler().runRPCs(request);
    }

    private void handleOnRPCResponseFetchDirectDebitRequiredFields(RPC rpc) {
        if (rpc.getResponse().isError() == true) {
            this.updateListeners(this, UpdateEvent.STORE_FETCH_DIRECT_DEBIT_REQUIRED_FIELDS_FAILED, rpc.getResponse());
        }
        else {
            // Reads the direct_debit_required_fields object from the top level of the reply body,
            // unlike the saved-payments reply, which nests its lists under data.
            JsonObject jsonDirectDebitRequiredFields = rpc.getResponse().getJSONObject().getJSONObject(
                    "direct_debit_required_fields");
            this.directDebitRequirements = new DirectDebitRequirements(jsonDirectDebitRequiredFields);
            this.updateListeners(this, UpdateEvent.STORE_FETCH_DIRECT_DEBIT_REQUIRED_FIELDS_COMPLETED,
                    this.directDebitRequirements);
        }
    }

    private void handleOnRPCResponseFetchUserCreditCards(RPC rpc) {
        if (rpc.getResponse().isError() == true) {
            this.updateListeners(this, UpdateEvent.STORE_FETCH_CREDIT_CARDS_FAILED, rpc.getResponse());
        }
        else {
            ArrayList<CreditCard> cards = new ArrayList<CreditCard>();

            JsonArray jsonCreditCardList = rpc.getResponse().getJSONObject().getJSONObject("data")
                    .getJSONObject("credit_card_set").getJSONArray("credit_card");
            for (JsonObject jsonCreditCard : jsonCreditCardList) {
                cards.add(new CreditCard(jsonCreditCard));
            }
            // Clears before adding, so the store mirrors the latest server list instead of
            // accumulating duplicates. An empty credit_card array leaves the store empty.
            this.creditCardListStore.clear();
            this.creditCardListStore.addAll(cards);
            this.updateListeners(this, UpdateEvent.STORE_FETCH_CREDIT_CARDS_COMPLETED, cards);
        }
    }

    private void handleOnRPCResponseFetchUserDirectDebitAccounts(RPC rpc) {
        if (rpc.getResponse().isError() == true) {
            this.updateListeners(this, UpdateEvent.STORE_FETCH_DIRECT_DEBIT_ACCOUNTS_FAILED, rpc.getResponse());
        }
        else {
            ArrayList<DirectDebitAccount> accounts = new ArrayList<DirectDebitAccount>();

            JsonArray jsonDirectDebitAccountList = rpc.getResponse().getJSONObject().getJSONObject("data")
                    .getJSONObject("direct_debit_account_set").getJSONArray("direct_debit_account");
            for (JsonObject jsonDirectDebitAccount : jsonDirectDebitAccountList) {
                accounts.add(new DirectDebitAccount(jsonDirectDebitAccount));
            }
            // Same replace-not-append rule as the credit-card store, applied to the accounts read
            // from data.direct_debit_account_set.
            this.directDebitAccountListStore.clear();
            this.directDebitAccountListStore.addAll(accounts);
            this.updateListeners(this, UpdateEvent.STORE_FETCH_DIRECT_DEBIT_ACCOUNTS_COMPLETED, accounts);
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // A StorePaymentsSaved reply feeds both handlers, cards first and then accounts. On an
        // error both failure events fire with the same response.
        if (rpc.getAPI() == GetApi.StoreSubscriptionDirectDebitRequiredFields) {
            this.handleOnRPCResponseFetchDirectDebitRequiredFields(rpc);
        }
        else if (rpc.getAPI() == RpcApi.StorePaymentsSaved) {
            this.handleOnRPCResponseFetchUserCreditCards(rpc);
            this.handleOnRPCResponseFetchUserDirectDebitAccounts(rpc);
        }
    }

}
