package com.cyderix.cyderix.data.stores.list;

import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds the most recent list of boosted Users
 *
 */
public class BoostUserStore extends ListStore<String> implements RPCListener {

    /**
     * Guids already consumed, so each user is marked viewed at most once until a fetch returns it again.
     */
    private HashSet<String> viewedGuids = new HashSet<String>();

    /**
     * Kick off RPC to populate this store
     */
    public void fetchBoostUsers() {
        HashMap<String, Object> filterPagePost = new HashMap<String, Object>();
        // Asks the server to leave out users already marked viewed.
        filterPagePost.put("filter_viewed_users", "1");
        RPC newTagGetRPC = new RPC(RpcApi.BoostUsersGet)
                .setPostParameters(filterPagePost)
                .addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets);

        RPCListenerCenter.getSharedCenter().addListener(this, newTagGetRPC);
        RPCHandler.getSharedHandler().runRPCs(newTagGetRPC);
    }

    /**
     * Marks this user as viewed and removes it from the list. Then, tells the server that it was
     * consumed
     * @param guid guid of user to consume
     */
    public void consumeBoostUser(String guid) {
        // A null guid or a repeat consume does nothing, so no duplicate mark-viewed call is sent.
        if (guid == null || viewedGuids.contains(guid)) {
            return;
        }

        viewedGuids.add(guid);
        remove(guid);

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("guid_list", guid);
        RPC markViewedRPC = new RPC(RpcApi.BoostUsersMarkViewed).setPostParameters(parameters);
        RPCListenerCenter.getSharedCenter().addListener(this, markViewedRPC);
        RPCHandler.getSharedHandler().runRPCs(markViewedRPC);

        // Once the last boosted user is consumed, a new page is requested right away.
        if (size() == 0) {
            fetchBoostUsers();
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Mark-viewed responses also arrive here and are ignored, as are failed fetches, which
        // keep the current list.
        if (rpc.getResponse().isError() || rpc.getAPI() != RpcApi.BoostUsersGet) {
            return;
        }

        // The list is cleared before adding so a fetch always replaces rather than appends.
        clear();

        JsonArray personalsUserRefArray = rpc.getResponse()
                .getJSONObject("data")
                .getJSONObject("personals_user_ref_set")
                .getJSONArray("personals_user_ref");
        ArrayList<String> usersToBeAdded = new ArrayList<>(personalsUserRefArray.length());
        for(JsonObject object : personalsUserRefArray) {
            String guid = object.getString("guid");
            viewedGuids.remove(guid);
            usersToBeAdded.add(guid);
        }

        addAll(usersToBeAdded);
    }
}
