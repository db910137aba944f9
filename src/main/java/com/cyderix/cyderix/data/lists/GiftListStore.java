/*
 * Fetches the list of available gifts and keeps it as Gift objects. fetch registers the store and
 * sends GiftAvailableGet. onRPCResponse replaces the list on success and fires a completed or
 * failed event.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;

public class GiftListStore extends AccountList<Gift> implements RPCListener {

    private final RPCHandler rpcHandler;

    public GiftListStore(RPCHandler _rpcHandler) {
        this.rpcHandler = _rpcHandler;
    }

    /**
     * No in-flight guard, so each call sends another request.
     */
    public void fetch() {
        RPC rpc = new RPC(GetApi.GiftAvailableGet);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        if (rpc.getAPI() == GetApi.GiftAvailableGet) {

            if (rpc.getResponse().isError()) {
                this.fireEvent(this, EventType.AVAILABLE_GIFT_FETCH_FAILED);
            } else {
                // Gifts are read from available_gifts.gift at the top of the response, not under a
                // data object.
                JsonArray giftArray = rpc.getResponse().getJSONObject("available_gifts").getJSONArray("gift");
                ArrayList<Gift> items = new ArrayList<Gift>(giftArray.length());
                for (JsonObject observed : giftArray) {
                    items.add(new Gift(observed));
                }
                // Replaces the whole list; on error the old gifts stay.
                this.setAll(items);
                this.fireEvent(this, EventType.AVAILABLE_GIFT_FETCH_COMPLETED);
            }
        }
    }
}
