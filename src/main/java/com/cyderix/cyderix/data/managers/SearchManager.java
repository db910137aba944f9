/*
 * Runs member searches by sending search-criteria RPCs through the shared RPC handler and
 * subscribing itself to their responses, then turning each outcome into an UpdateEvent for its own
 * listeners. It owns two result stores, one for criteria results and one for online results, and
 * forwards their fetch and list-change updates as events named for each store. The saved-search
 * list is rebuilt whenever a saved-search get succeeds, and save and delete queue such a get after
 * their write. cleanup nulls every field, so no other method may be called after it.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.data.stores.list.SearchResultListStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchManager extends ListenerManager implements Listener, RPCListener {

    /**
     * Its fetch-completed, fetch-failed and list-modified updates go out as the SEARCH_RESULT_*
     * events.
     */
    private SearchResultListStore criteriaSearchResultListStore;
    /**
     * Its updates go out as the ONLINE_SEARCH_RESULT_* events.
     */
    private SearchResultListStore onlineSearchResultListStore;
    /**
     * Rebuilt in place on each successful saved-search get, so the list returned by
     * getSavedSearches reflects later refreshes.
     */
    private ArrayList<SearchCriteria> savedSearches;
    /** Whether the search in use lists only members online now rather than a saved criteria. */
    private boolean onlineNowOnly;

    public SearchManager() {
        super();
        
        this.savedSearches = new ArrayList<SearchCriteria>();

        this.criteriaSearchResultListStore = new SearchResultListStore(); // for criteria results
        // Without this registration update() would never hear from the store, and its events would
        // not be passed on.
        this.criteriaSearchResultListStore.addListener(this);

        // The true flag is the only construction difference from the criteria store.
        this.onlineSearchResultListStore = new SearchResultListStore(true); //for online results
        this.onlineSearchResultListStore.addListener(this);
    }

    public void cleanup() {
        // Unsubscribed first so that responses arriving later do not reach onRPCResponse once the
        // fields below are null.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.removeAllListeners();

        this.criteriaSearchResultListStore.cleanup();
        // After this the getters return null, and setSearchCriteria or a late saved-search
        // response would throw a NullPointerException.
        this.criteriaSearchResultListStore = null;

        this.onlineSearchResultListStore.cleanup();
        this.onlineSearchResultListStore = null;

        this.savedSearches.clear();
        this.savedSearches = null;
    }
    
    
    /*****************************************************************************/
    // SEARCH CRITERIA
    /*****************************************************************************/


    public void fetchSavedSearches() {
        RPC get = new RPC(RpcApi.SearchCriteriaSavedGet);
        // The listener is added before the RPC runs so that the response is routed to
        // onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, get);
        RPCHandler.getSharedHandler().runRPCs(get);
    }

    public void setSearchCriteria(SearchCriteriaBuilder criteria) {
        //clear out search store first
        this.criteriaSearchResultListStore.clear();

        // Only the criteria store is cleared, and the online store keeps its results.
        RPC set = new RPC(GetApi.SearchCriteriaSet);
        set.setPostParameters(criteria.asMap());
        RPCListenerCenter.getSharedCenter().addListener(this, set);
        RPCHandler.getSharedHandler().runRPCs(set);
    }

    public void resetSearch() {
        // A successful reply carries a criteria object, which onRPCResponse hands to listeners as
        // a SearchCriteria.
        RPC reset = new RPC(GetApi.SearchCriteriaReset);
        RPCListenerCenter.getSharedCenter().addListener(this, reset);
        RPCHandler.getSharedHandler().runRPCs(reset);

    }

    public void deleteSavedSearch(SearchCriteriaBuilder criteria) {
        ArrayList<RPC> rpcs = new ArrayList<RPC>();

        RPC get = new RPC(RpcApi.SearchCriteriaSavedGet);

        HashMap<String, Object> postParams = new HashMap<String, Object>();
        // Only the builder's name is posted, and its other fields are not sent.
        postParams.put("name", criteria.getName());

        RPC delete = new RPC(RpcApi.SearchCriteriaSavedDelete);
        delete.setPostParameters(postParams);

        // Delete is placed ahead of get so that, if runRPCs runs them in list order, the refreshed
        // list no longer holds the removed entry.
        rpcs.add(delete);
        rpcs.add(get);

        RPCListenerCenter.getSharedCenter().addListener(this, rpcs);
        RPCHandler.getSharedHandler().runRPCs(rpcs);
    }

    /**
     * saves the current search filters to the user's search criteria
     */
    public void saveSearch(SearchCriteriaBuilder criteria) {
        ArrayList<RPC> rpcs = new ArrayList<RPC>();
        RPC get = new RPC(RpcApi.SearchCriteriaSavedGet);
        RPC set = new RPC(RpcApi.SearchCriteriaSavedSet);
        set.setPostParameters(criteria.asMap());

        // Set precedes get for the same reason as in deleteSavedSearch, so the refreshed list can
        // include the new entry.
        rpcs.add(set);
        rpcs.add(get);

        RPCListenerCenter.getSharedCenter().addListener(this, rpcs);
        RPCHandler.getSharedHandler().runRPCs(rpcs);
    }

    public ArrayList<SearchCriteria> getSavedSearches() {
        // Returns the live field rather than a copy, so callers' changes affect the manager's
        // list.
        return savedSearches;
    }

    /*****************************************************************************/
    // SEARCH RESULTS
    /*****************************************************************************/
    public SearchResultListStore getCriteriaSearchResultListStore() {
        return criteriaSearchResultListStore;
    }

    public SearchResultListStore getOnlineSearchResultListStore() {
        return onlineSearchResultListStore;
    }

    public boolean isOnlineNowOnly() {
        return onlineNowOnly;
    }

    public void setOnlineNow(boolean onlineNowOnly) {
        // Only stores the flag; no RPC is sent and neither store is changed.
        this.onlineNowOnly = onlineNowOnly;
    }



    /*****************************************************************************/
    // LISTENER
    /*****************************************************************************/
    @Override
    public void update(Update anUpdate) {
        // Senders are matched by reference, so events from any object other than the two stores
        // are ignored.
        if (anUpdate.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_COMPLETED) {
            if (anUpdate.getSender() == this.criteriaSearchResultListStore) {
                this.updateListeners(this, UpdateEvent.SEARCH_RESULT_FETCH_COMPLETED);
            } else if (anUpdate.getSender() == this.onlineSearchResultListStore) {
                this.updateListeners(this, UpdateEvent.ONLINE_SEARCH_RESULT_FETCH_COMPLETED);
            }
        } else if (anUpdate.getEvent() == UpdateEvent.PAGED_LIST_STORE_FETCH_FAILED) {
            if (anUpdate.getSender() == this.criteriaSearchResultListStore) {
                this.updateListeners(this, UpdateEvent.SEARCH_RESULT_FETCH_FAILED);
            } else if (anUpdate.getSender() == this.onlineSearchResultListStore) {
                this.updateListeners(this, UpdateEvent.ONLINE_SEARCH_RESULT_FETCH_FAILED);
            }
        } else if (anUpdate.getEvent() == ListStore.UPDATE_EVENT_LIST_MODIFIED) {
            if (anUpdate.getSender() == this.criteriaSearchResultListStore) {
                this.updateListeners(this, UpdateEvent.SEARCH_RESULT_LIST_MODIFIED);
            } else if (anUpdate.getSender() == this.onlineSearchResultListStore) {
                this.updateListeners(this, UpdateEvent.ONLINE_SEARCH_RESULT_LIST_MODIFIED);
            }
        }
    }

    /*****************************************************************************/
    // RPC LISTENER
    /*****************************************************************************/
    @Override
    public void onRPCResponse(RPC rpc) {
        // Each branch checks for an error first, sends the failure event with the raw response,
        // and returns.
        if (rpc.getAPI() == RpcApi.SearchCriteriaSavedGet) {
            if (rpc.getResponse().isError()) {
                this.updateListeners(this, UpdateEvent.SEARCH_SAVED_GET_FAILED, rpc.getResponse());
                return;
            }
            //Parse saved searches
            this.savedSearches.clear();
            // Reads data.criteria_list.list_item; for a reply with two items, each item's criteria
            // object becomes a SearchCriteria and the list ends with size 2.
            JsonArray criteriaArray = rpc.getResponse().getJSONObject("data").getJSONObject("criteria_list").getJSONArray("list_item");
            for (JsonObject criteriaJSON : criteriaArray){
                SearchCriteria criteria = new SearchCriteria(criteriaJSON.getJSONObject("criteria"));
                this.savedSearches.add(criteria);
            }
            // The payload is the same list object as the field, not a snapshot.
            this.updateListeners(this, UpdateEvent.SEARCH_SAVED_GET_COMPLETED, this.savedSearches);
        } else if (rpc.getAPI() == GetApi.SearchCriteriaSet) {
            if (rpc.getResponse().isError()) {
                this.updateListeners(this, UpdateEvent.SEARCH_CRITERIA_SET_FAILED, rpc.getResponse());
                return;
            }
            this.updateListeners(this, UpdateEvent.SEARCH_CRITERIA_SET_COMPLETED);
        } else if (rpc.getAPI() == GetApi.SearchCriteriaReset) {
            if (rpc.getResponse().isError()) {
                this.updateListeners(this, UpdateEvent.SEARCH_CRITERIA_RESET_FAILED, rpc.getResponse());
                return;
            }
            // Unlike the saved-search get, the criteria object is read from the top level of the
            // response, not from under data.
            JsonObject criteria = rpc.getResponse().getJSONObject("criteria");
            SearchCriteria crit = new SearchCriteria(criteria);
            this.updateListeners(this, UpdateEvent.SEARCH_CRITERIA_RESET_COMPLETED, crit);
        } else if (rpc.getAPI() == RpcApi.SearchCriteriaSavedSet) {
            if (rpc.getResponse().isError()) {
                this.updateListeners(this, UpdateEvent.SEARCH_SAVE_FAILED, rpc.getResponse());
                return;
            }
            // No payload is sent; the refreshed list arrives with the SEARCH_SAVED_GET_COMPLETED
            // event of the get queued after the save.
            this.updateListeners(this, UpdateEvent.SEARCH_SAVE_COMPLETED);
        } else if (rpc.getAPI() == RpcApi.SearchCriteriaSavedDelete) {
            if (rpc.getResponse().isError()) {
                this.updateListeners(this, UpdateEvent.SEARCH_SAVED_DELETE_FAILED, rpc.getResponse());
                return;
            }
            // As with save, the updated list comes from the get queued after the delete.
            this.updateListeners(this, UpdateEvent.SEARCH_SAVED_DELETE_COMPLETED);
        }


    }
}
