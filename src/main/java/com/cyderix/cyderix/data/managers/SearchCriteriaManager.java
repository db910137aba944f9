/*
 * Runs search-criteria operations for a session over RPC (apply, reset, save, delete, fetch saved)
 * and holds two search result lists plus a local list of saved criteria. Each RPC-sending method
 * registers this object with the shared RPCListenerCenter before running the call, so the reply
 * arrives asynchronously in onRPCResponse. That method, and onEvent for events from the three
 * lists, turn each outcome into a manager-level event fired through fireEvent. Callers see only
 * these events and the lists. destroy unregisters from the RPC center and empties the lists.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.lists.SearchResultList;
import com.cyderix.cyderix.data.objects.builders.SearchCriteriaBuilder;
import com.cyderix.cyderix.data.objects.json.SearchCriteria;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SearchCriteriaManager extends BaseManager implements EventListener, RPCListener {

    /**
     * Used only in onEvent, where updateRequestedIds is called after any paged-list fetch
     * completes.
     */
    private final SessionManager pagedListController;
    private final RPCHandler rpcHandler;
    private SearchResultList searchResults;
    /**
     * Built with an extra true argument. onEvent tells it apart from searchResults only by source
     * identity, so each result list must stay a distinct object.
     */
    private SearchResultList onlineSearchResults;
    /**
     * Replaced wholesale on every successful SavedGet response rather than merged.
     */
    private AccountList<SearchCriteria> savedCriteriaList = new AccountList<SearchCriteria>();

    /**
     * Only stored and exposed here; saveSearchCriteria resets it to false before sending its
     * batch.
     */
    private boolean pendingReload = false;

    public SearchCriteriaManager(SessionManager pagedListController, RPCHandler rpcHandler) {
        this.pagedListController = pagedListController;
        this.rpcHandler = rpcHandler;
        this.searchResults = new SearchResultList(rpcHandler);
        // Each of the three listener registrations is what lets onEvent forward that list's
        // events; a list left unregistered would produce no manager events.
        this.searchResults.addListener(this);
        this.onlineSearchResults = new SearchResultList(true, rpcHandler);
        this.onlineSearchResults.addListener(this);
        this.savedCriteriaList.addListener(this);
    }

    public void destroy() {
        // Unregistering first keeps RPC replies that arrive after teardown from reaching
        // onRPCResponse and refilling the cleared lists.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        this.searchResults.clear();
        this.onlineSearchResults.clear();
        this.savedCriteriaList.clear();
        this.clear();
    }

    /**
     * Returns immediately. The saved list is rebuilt later in onRPCResponse, which fires
     * SEARCH_SAVED_GET_COMPLETED or SEARCH_SAVED_GET_FAILED.
     */
    public void fetchSavedCriteria() {
        RPC rpc = new RPC(RpcApi.SearchCriteriaSavedGet);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    public void applySearchCriteria(SearchCriteriaBuilder builder) {
        // Clearing before the request means the list holds none of the previous hits while the new
        // criteria are applied.
        this.searchResults.clear();

        RPC rpc = new RPC(GetApi.SearchCriteriaSet).setPostParameters(builder.asMap());
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    public void resetCriteria() {
        RPC rpc = new RPC(GetApi.SearchCriteriaReset);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);
    }

    public void deleteSavedCriteria(SearchCriteria criteria) {
        // The item is dropped locally at once, before any server reply.
        savedCriteriaList.remove(criteria);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", criteria.getName());
        RPC rpc = new RPC(RpcApi.SearchCriteriaSavedDelete).setPostParameters(params);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        this.rpcHandler.runRPCs(rpc);

        // A separate RPC from the delete. On success its response clears and refills
        // savedCriteriaList from the server.
        this.fetchSavedCriteria();
    }

    public void saveSearchCriteria(SearchCriteriaBuilder builder) {
        ArrayList<RPC> rpcs = new ArrayList<RPC>();

        RPC rpc = new RPC(RpcApi.SearchCriteriaSavedGet);

        RPC rpc2 = new RPC(RpcApi.SearchCriteriaSavedSet);
        rpc2.setPostParameters(builder.asMap());

        // Save first, then reload the saved list in the same batch
        rpcs.add(rpc2);
        rpcs.add(rpc);

        setPendingReload(false);

        // A single registration covers both RPCs in the batch, so the SavedSet and the SavedGet
        // replies each reach onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, rpcs);
        this.rpcHandler.runRPCs(rpcs);
    }

    public AccountList<SearchCriteria> getSavedCriteriaList() {
        return this.savedCriteriaList;
    }

    public SearchResultList getSearchResults() {
        return this.searchResults;
    }

    public SearchResultList getOnlineSearchResults() {
        return this.onlineSearchResults;
    }

    public boolean isPendingReload() {
        return this.pendingReload;
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    @Override
    public void onEvent(Event event) {
        // Events are matched by type and then by source. A source matching none of the lists fires
        // nothing, but a fetch completion still calls updateRequestedIds whatever its source.
        if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED) {
            if (event.getSource() == searchResults) {
                this.fireEvent(this, EventType.SEARCH_RESULT_FETCH_COMPLETED);
            } else if (event.getSource() == onlineSearchResults) {
                this.fireEvent(this, EventType.ONLINE_SEARCH_RESULT_FETCH_COMPLETED);
            }

            pagedListController.updateRequestedIds();

        } else if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
            if (event.getSource() == searchResults) {
                this.fireEvent(this, EventType.SEARCH_RESULT_FETCH_FAILED);
            } else if (event.getSource() == onlineSearchResults) {
                this.fireEvent(this, EventType.ONLINE_SEARCH_RESULT_FETCH_FAILED);
            }
        } else if (event.getType() == AccountList.LIST_MODIFIED_EVENT) {
            if (event.getSource() == searchResults) {
                this.fireEvent(this, EventType.SEARCH_RESULT_LIST_MODIFIED);
            } else if (event.getSource() == onlineSearchResults) {
                this.fireEvent(this, EventType.ONLINE_SEARCH_RESULT_LIST_MODIFIED);
            } else if (event.getSource() == savedCriteriaList) {
                this.fireEvent(this, EventType.SEARCH_SAVED_LIST_MODIFIED);
            }
        } else if (event.getType() == EventType.PAGED_LIST_STORE_RESET_COMPLETED) {
            if (event.getSource() == searchResults) {
                this.fireEvent(this, EventType.SEARCH_RESULT_LIST_RESET);
            } else if (event.getSource() == onlineSearchResults) {
                this.fireEvent(this, EventType.ONLINE_SEARCH_RESULT_LIST_RESET);
            }
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Replies are dispatched by API identity. An API not listed here is ignored silently.
        if (rpc.getAPI() == RpcApi.SearchCriteriaSavedGet) {
            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.SEARCH_SAVED_GET_FAILED, rpc.getResponse());
            } else {
                // The response is read through data, criteria_list and list_item. Each item's
                // criteria object becomes one SearchCriteria. An empty list_item array leaves the
                // list empty and still fires the completed event.
                savedCriteriaList.clear();
                Iterator iterator = rpc.getResponse().getJSONObject("data")
                        .getJSONObject("criteria_list").getJSONArray("list_item").iterator();

                while (iterator.hasNext()) {
                    JsonObject item = (JsonObject) iterator.next();
                    savedCriteriaList.add(new SearchCriteria(item
                            .getJSONObject("criteria")));
                }

                this.fireEvent(this, EventType.SEARCH_SAVED_GET_COMPLETED, savedCriteriaList);
            }
        } else if (rpc.getAPI() == GetApi.SearchCriteriaSet) {
            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.SEARCH_CRITERIA_SET_FAILED, rpc.getResponse());
            } else {
                this.fireEvent(this, EventType.SEARCH_CRITERIA_SET_COMPLETED);
            }

            // Sent whether the set succeeded or failed, after the outcome event has fired.
            ActionDispatcher.getSharedInstance().sendAoEvent();
        } else if (rpc.getAPI() == GetApi.SearchCriteriaReset) {
            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.SEARCH_CRITERIA_RESET_FAILED, rpc.getResponse());
            } else {
                // The reset reply carries criteria at the top level of the response, not under
                // data as in the saved-list reply.
                JsonObject jso = rpc.getResponse().getJSONObject("criteria");
                SearchCriteria updatedCriteria = new SearchCriteria(jso);

                this.fireEvent(this, EventType.SEARCH_CRITERIA_RESET_COMPLETED, updatedCriteria);
            }

            // As with the set reply, this is sent on both success and failure.
            ActionDispatcher.getSharedInstance().sendAoEvent();
        } else if (rpc.getAPI() == RpcApi.SearchCriteriaSavedSet) {
            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.SEARCH_SAVE_FAILED, rpc.getResponse());
            } else {
                this.fireEvent(this, EventType.SEARCH_SAVE_COMPLETED);
            }
        } else if (rpc.getAPI() == RpcApi.SearchCriteriaSavedDelete) {
            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.SEARCH_SAVED_DELETE_FAILED, rpc.getResponse());
            } else {
                this.fireEvent(this, EventType.SEARCH_SAVED_DELETE_COMPLETED);
            }
        }
    }

    // Union of user ids from both the regular and the online search results
    public Set<String> getCombinedResultKeys() {
        // The HashSet removes duplicates. For example, regular ids {a, b} and online ids {b, c}
        // give {a, b, c}, so a user present in both lists is counted once.
        HashSet<String> combinedResultKeys = new HashSet<String>();
        combinedResultKeys.addAll(this.getSearchResults().getUserGuids());
        combinedResultKeys.addAll(this.getOnlineSearchResults().getUserGuids());
        return combinedResultKeys;
    }
}
