/*
 * Keeps a list of boosted user guids fetched from the server and consumes them one at a time.
 * fetch sends a BoostUsersGet request, and its response replaces the list. markViewed removes a
 * guid locally, reports it with BoostUsersMarkViewed, and fetches again once the list runs empty.
 * Both requests register this store with the shared listener center before running. onRPCResponse
 * tells the two responses apart by API and fires fetch or consume events. The guidsViewed set is
 * shared by markViewed, isViewed and the fetch response.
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
import java.util.HashMap;
import java.util.HashSet;

public class BoostUserStore extends AccountList<String> implements RPCListener {

    private final RPCHandler rpcHandler;
    /**
     * Remembers guids marked viewed in this instance so each guid is reported to the server at
     * most once, until a fetch returns it again.
     */
    private HashSet<String> guidsViewed = new HashSet<String>();

    /**
     * Starts with an empty list; nothing is loaded until fetch is called.
     */
    public BoostUserStore(RPCHandler rpcHandler) {
        super();
        this.rpcHandler = rpcHandler;
    }

    public void fetch() {
        HashMap<String, Object> postParameters = new HashMap<String, Object>();
        // The filter flag is sent as the string "1".
        postParameters.put("filter_viewed_users", "1");

        // The user, relationship and photo set option nodes are requested along with the guid
        // list.
        RPC rpc = new RPC(RpcApi.BoostUsersGet).setPostParameters(postParameters).addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);
        // The listener is registered before the RPC runs, so the response is delivered to
        // onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    public void markViewed(final String guid) {
        // A null guid, or one already reported, returns at once without any request.
        if (guid == null || guidsViewed.contains(guid)) {
            return;
        }

        guidsViewed.add(guid);
        // The guid leaves the local list before the server confirms it, and it is not put back if
        // the request fails.
        remove(guid);

        HashMap<String,Object> postParameters = new HashMap<String, Object>();
        postParameters.put("guid_list", guid);

        RPC rpc = new RPC(RpcApi.BoostUsersMarkViewed).setPostParameters(postParameters);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        // Checked after the removal, so consuming the last guid, for example with a list of [a]
        // and markViewed(a), starts a fresh fetch.
        if (this.size() == 0) {
            this.fetch();
        }
    }

    /**
     * True only for guids marked through this instance that no fetch has returned since.
     */
    public boolean isViewed(final String guid) {
        return this.guidsViewed.contains(guid);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == RpcApi.BoostUsersGet) {
            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_FAILED);
            } else {
                // The list is cleared before parsing, so a fetch replaces the old guids instead of
                // appending to them.
                this.clear();
                // Guids are read from data.personals_user_ref_set.personals_user_ref, one guid per
                // entry.
                JsonArray itemsArray = rpc.getResponse().getJSONObject("data").getJSONObject("personals_user_ref_set").getJSONArray("personals_user_ref");
                ArrayList<String> items = new ArrayList<String>(itemsArray.length());
                for (JsonObject observed : itemsArray) {
                    guidsViewed.remove(observed.getString("guid"));
                    items.add(observed.getString("guid"));
                }
                this.addAll(items);
                this.fireEvent(this, EventType.PAGED_LIST_STORE_FETCH_COMPLETED);
            }

        } else if (rpc.getAPI() == RpcApi.BoostUsersMarkViewed) {
            // Only events are fired here; the list and guidsViewed keep their state whether or not
            // the server accepted the mark.
            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.BOOST_USER_CONSUME_FAILED);
            } else {
                this.fireEvent(this, EventType.BOOST_USER_CONSUME_SUCCEEDED);
            }
        }
    }
}
