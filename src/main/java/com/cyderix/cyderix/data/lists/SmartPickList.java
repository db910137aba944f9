/*
 * Holds the latest smart pick matches for the user. fetch() marks the list as loading, replaces
 * its listener registration with one for the new request, and runs that request. onRPCResponse
 * clears loading, then fires a failure event or replaces the content with the parsed picks and
 * fires a success event. reset() clears the base list and sets loading back to true.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.SmartPick;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SmartPickList extends AccountList<SmartPick> implements RPCListener {

    private final RPCHandler rpcHandler;
    /**
     * Set by fetch() and by reset(), and cleared only when a smart pick response arrives.
     */
    private boolean loading;

    public SmartPickList(final RPCHandler rpcHandler) {
        super();
        this.rpcHandler = rpcHandler;
    }

    public void fetch() {
        this.loading = true;
        final RPC smartPickFetch = new RPC(RpcApi.SmartPickMatchesGet).addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);
        // An earlier fetch answered after this one would put back picks answered since it was asked.
        RPCListenerCenter.getSharedCenter().removeListener(this);
        RPCListenerCenter.getSharedCenter().addListener(this, smartPickFetch);
        this.rpcHandler.runRPCs(smartPickFetch);
    }

    @Override
    public void onRPCResponse(final RPC response) {
        if (response.getAPI() == RpcApi.SmartPickMatchesGet) {
            // Cleared before branching, so both error and success end the loading state.
            this.loading = false;
            if (response.getResponse().isError()) {
                fireEvent(this, EventType.SMARTPICK_V2_PICKS_FETCH_FAILED);
            } else {
                final JsonArray smartPicksJsonArray = response.getResponse().getJSONObject("data").getJSONObject("smartpick_list").getJSONArray("list_item");
                // Presized to the number of items in the response.
                final List<SmartPick> smartPicks = new ArrayList<SmartPick>(smartPicksJsonArray.length());
                final Iterator iterator = smartPicksJsonArray.iterator();
                while (iterator.hasNext()) {
                    final JsonObject smartPickJsonObject = (JsonObject) iterator.next();
                    // Each list entry holds its pick data under a nested "smartpick" object.
                    smartPicks.add(new SmartPick(smartPickJsonObject.getJSONObject("smartpick")));
                }
                // Replaces the previous picks rather than appending.
                this.setAll(smartPicks);
                fireEvent(this, EventType.SMARTPICK_V2_PICKS_FETCH_SUCCEDED);
            }
        }
    }

    public boolean isLoading() {
        return this.loading;
    }

    @Override
    public void reset() {
        super.reset();
        // Set after the base reset, so isLoading() reports true until the next smart pick response
        // arrives.
        this.loading = true;
    }

}
