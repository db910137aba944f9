/*
 * Fetches the server's roadblocks, sorts them, and keeps only the first as the pending roadblock.
 * fetchRoadblock registers for the RoadblockGet response, whose success path rebuilds
 * roadblockItem and fires a completed event. hasRoadblock reports the pending item only while
 * roadblocks are enabled locally. markRoadblockShown, dismissRoadblock and
 * recordAnnouncementAction post RPCs without registering a listener, so their responses are not
 * handled here.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.RoadblockType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.RoadblockListItem;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RoadblockManager extends ActivityAwareListener implements RPCListener {

    private final RPCHandler rpcHandler;
    private RoadblockListItem roadblockItem;

    /**
     * Local switch that hides a pending roadblock from hasRoadblock without discarding it; starts
     * out enabled.
     */
    private boolean roadblockEnabled = true;

    public RoadblockManager(RPCHandler rpcHandler){
        this.rpcHandler = rpcHandler;
    }

    public void release() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        roadblockItem = null;
        super.clear();
    }

    public void fetchRoadblock(){
        final RPC rpc = new RPC(RpcApi.RoadblockGet);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    public void enableRoadblock(){
        roadblockEnabled = true;
    }

    public void disableRoadblock(){
        roadblockEnabled = false;
    }

    /**
     * True only when enabled and a roadblock was found; a successful fetch of an empty list gives
     * false.
     */
    public boolean hasRoadblock(){
        return roadblockEnabled && (roadblockItem != null);
    }

    public RoadblockListItem getRoadblock(){
        return roadblockItem;
    }

    /**
     * Reports the pending roadblock's type and version as shown, then clears it so hasRoadblock
     * turns false. Nothing is sent when there is no roadblock or it has no type.
     */
    public void markRoadblockShown() {
        final RoadblockListItem localRoadblockItem = roadblockItem;
        if (localRoadblockItem == null) {
            return;
        }
        
        final RoadblockType roadblockType = localRoadblockItem.getRoadblockType();
        if (roadblockType == null) {
            return;
        }

        final HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("roadblock_id", roadblockType);
        parameters.put("version",  roadblockType.getVersion());

        final RPC rpc = new RPC(RpcApi.RoadblockShownSet).setPostParameters(parameters);
        rpcHandler.runRPCs(rpc);
        roadblockItem = null;
    }

    /**
     * Uses the same RoadblockShownSet call as markRoadblockShown with disable_roadblock set to
     * true, and leaves the pending roadblockItem untouched.
     */
    public void dismissRoadblock(RoadblockType roadblockType) {
        final HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("roadblock_id", roadblockType);
        parameters.put("version",  roadblockType.getVersion());
        parameters.put("disable_roadblock", Boolean.TRUE);

        final RPC rpc = new RPC(RpcApi.RoadblockShownSet).setPostParameters(parameters);
        rpcHandler.runRPCs(rpc);
    }

    public void recordAnnouncementAction(String announcementId) {
        final HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("announcement_id", announcementId);

        final RPC rpc = new RPC(RpcApi.AnnouncementActionRecord).setPostParameters(parameters);
        rpcHandler.runRPCs(rpc);
    }

    private void handleRoadblockList(JsonObject response){
        // Cleared before parsing, so an empty list leaves no roadblock from an earlier fetch.
        roadblockItem = null;
        final JsonArray jsonRoadblocks = response.getJSONObject("data").getJSONObject("roadblock_list").getJSONArray("list_item");
        final ArrayList<RoadblockListItem> roadblocks = new ArrayList<>(jsonRoadblocks.length());
        for( JsonObject item : jsonRoadblocks) {
            // This local variable shadows the field; the field is set only after sorting.
            RoadblockListItem roadblockItem = new RoadblockListItem(item);
            roadblocks.add(roadblockItem);
        }
        // Sorted by RoadblockListItem's natural order, and only element 0 is kept.
        Collections.sort(roadblocks);
        if ( roadblocks.size() > 0 ){
            roadblockItem = roadblocks.get(0);
        }
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if ( rpc.getAPI() == RpcApi.RoadblockGet ){
            // A failed fetch fires the failed event with the response and keeps any earlier
            // roadblockItem.
            if (rpc.getResponse().isSuccess()) {
                handleRoadblockList(rpc.getResponse().getJSONObject());
                fireEvent(this, EventType.ROADBLOCK_MANAGER_FETCH_COMPLETED);
            }
            else {
                fireEvent(this, EventType.ROADBLOCK_MANAGER_FETCH_FAILED, rpc.getResponse());
            }
        }
    }
}
