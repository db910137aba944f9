/*
 * Loads the account's churn candidates as a list of user guids. Either of two endpoints can be
 * used, and both go through requestChurnCandidates. The loading flag allows only one request at a
 * time. onRPCResponse clears the flag for either endpoint, replaces the list on success and fires
 * a completed or failed event. reset unregisters the store and clears the flag, so it can fetch
 * again.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.List;

public class ChurnCandidateStore extends AccountList<String> implements RPCListener {

    private final RPCHandler rpcHandler;
    /**
     * Guards against overlapping requests; cleared when a matching response arrives or on reset.
     */
    private boolean loading;

    public ChurnCandidateStore(RPCHandler _rpcHandler) {
        this.rpcHandler = _rpcHandler;
    }

    /**
     * Uses ChurnCandidatesGet; it shares the request path and the loading guard with fetchV1.
     */
    public void fetch() {
        requestChurnCandidates(RpcApi.ChurnCandidatesGet);
    }

    /**
     * Uses ChurnCandidatesGetV1; a call made while a fetch() request is pending is dropped, and
     * the other way round.
     */
    public void fetchV1() {
        requestChurnCandidates(RpcApi.ChurnCandidatesGetV1);
    }

    @Override
    public void reset() {
        // Unregisters the store and clears the flag, so the next fetch is sent even if the earlier
        // response never arrived.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        loading = false;
        super.reset();
    }

    private void requestChurnCandidates(final RpcApi api) {
        if (loading){
            return;
        }

        // The user, relationship and photo set option nodes are requested with the guid list.
        RPC rpc = new RPC(api);
        rpc.addOptNodes(OptNode.PhotoSets, OptNode.PersonalsUser, OptNode.PersonalsUserRelationship);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
        // The flag is set only after the request is handed to the handler.
        loading = true;
    }

    @Override
        public void onRPCResponse(RPC rpc) {
            // A response from either endpoint ends the loading state, whether it failed or
            // succeeded.
            if (rpc.getAPI() == RpcApi.ChurnCandidatesGet || rpc.getAPI() == RpcApi.ChurnCandidatesGetV1) {
                loading = false;
                // Success is tested with isSuccess, so any other response goes to the failure
                // event.
                if (rpc.getResponse().isSuccess()) {
                    JsonArray userGuidsArray = rpc.getResponse().getJSONObject("data")
                            .getJSONObject("personals_user_ref_set")
                            .getJSONArray("personals_user_ref");
                    List<String> candidates = new ArrayList<String>(userGuidsArray.length());

                    for (JsonObject candidate : userGuidsArray) {
                        candidates.add(candidate.getString("guid"));
                    }

                    // Replaces the last fetch's candidates, so a screen opened again shows the server's.
                    clear();
                    addAll(candidates);

                    this.fireEvent(this, EventType.CHURN_CANDIDATES_FETCH_COMPLETED);
                } else {
                    // On failure the previous candidates stay in the list.
                    this.fireEvent(this, EventType.CHURN_CANDIDATES_FETCH_FAILED);
                }
            }
        }
}
