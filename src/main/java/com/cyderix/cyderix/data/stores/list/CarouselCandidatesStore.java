/*
 * Holds a page-by-page queue of candidate user guids for the carousel. Each fetch requests a page
 * whose size comes from the application config, and isFetching keeps to one request in flight at a
 * time. A successful reply appends only guids that are new, skipping those already held or
 * consumed since the last reply, and then recomputes hasMore. Calling consume takes a guid off the
 * list and remembers it, so a reply that is already on its way cannot add it back.
 */
package com.cyderix.cyderix.data.stores.list;

import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class CarouselCandidatesStore extends ListStore<String> implements RPCListener {

    /**
     * Starts true and is set true again by every fetch; only a successful reply can make it false.
     */
    private boolean hasMore = true;
    /**
     * Set when a request starts and cleared by any reply for this API, success or failure, so
     * calls to fetch made in between do nothing.
     */
    private boolean isFetching = false;
    /**
     * Guids consumed since the last successful reply; they are filtered out of that reply and then
     * forgotten.
     */
    private HashSet<String> consumedGuids = new HashSet<>();

    public boolean hasMore() {
        return hasMore;
    }

    public void fetch() {

        if (!isFetching) {
            HashMap<String, Object> candidatesParams = new HashMap<>();
            candidatesParams.put("num_candidates", CyderixApplication.getApplication().getConfig().getCarouselPageSize());

            RPC candidatesRPC = new RPC(RpcApi.CarouselCandidatesGet)
                                    .setGetParameters(candidatesParams)
                                    .addOptNodes(
                                            OptNode.PersonalsUser,
                                            OptNode.PersonalsUserRelationship,
                                            OptNode.PhotoSets
                                    );

            RPCListenerCenter.getSharedCenter().addListener(this, candidatesRPC);
            RPCHandler.getSharedHandler().runRPCs(candidatesRPC);

            isFetching = true;
            hasMore = true;
        }
    }

    /**
     * Removing the guid and recording it work together: a page already requested may still contain
     * this guid, and the set keeps it from coming back.
     */
    public void consume(String guid) {
        remove(guid);
        consumedGuids.add(guid);
    }

    @Override
    public void cleanup() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        super.cleanup();
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == RpcApi.CarouselCandidatesGet) {
            // Cleared before the success check, so a failed fetch can be retried straight away.
            isFetching = false;

            if (rpc.getResponse().isSuccess()) {

                JsonArray array = rpc.getResponse()
                        .getJSONObject("data")
                        .getJSONObject("personals_user_ref_set")
                        .getJSONArray("personals_user_ref");

                ArrayList<String> userGuidArray = new ArrayList<>(array.length());

                for (JsonObject object : array) {
                    String guid = object.getString("guid");
                    // Example: the list holds A, B was consumed, and the reply has A, B, C; only C
                    // is added.
                    if (!contains(guid) && !consumedGuids.contains(guid)) {
                        userGuidArray.add(guid);
                    }
                }

                // With a page size of 10: 10 returned and 3 new gives true; 10 returned and none
                // new gives false; 7 returned gives false.
                hasMore = (array.length() == CyderixApplication.getApplication().getConfig().getCarouselPageSize()) && (userGuidArray.size() > 0);

                this.addAll(userGuidArray);
                // Consumed guids are dropped only after a successful merge, so a failed reply
                // keeps the filter for the next attempt.
                consumedGuids.clear();
                this.updateListeners(this, UpdateEvent.CAROUSEL_CANDIDATES_FETCH_COMPLETED);
            }
            else {
                this.updateListeners(this, UpdateEvent.CAROUSEL_CANDIDATES_FETCH_FAILED, rpc.getResponse());
            }
        }
    }

    @Override
    public void clear() {
        consumedGuids.clear();
        super.clear();
    }
}
