/*
 * Loads the gifts the server lists as available and keeps them as this store's list. A call to
 * fetchAvailableGifts starts a GiftAvailableGet RPC with this store as its listener, and the reply
 * arrives in onRPCResponse. On success the reply's "available_gifts" → "gift" array becomes the
 * new list, and then listeners are notified.
 */
package com.cyderix.cyderix.data.stores.list;

import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.objects.json.Gift;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;

public class AvailableGiftStore extends ListStore<Gift> implements RPCListener {

    private final static String GIFT_KEY = "gift";

    public void fetchAvailableGifts() {

        RPC availableGiftRPC = new RPC(GetApi.GiftAvailableGet);
        // The store registers for this particular RPC before running it, so the reply is routed
        // back to onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, availableGiftRPC);
        RPCHandler.getSharedHandler().runRPCs(availableGiftRPC);
    }

    @Override
    public void onRPCResponse(RPC rpc) {

        // Replies for any other API are ignored.
        if (rpc.getAPI() == GetApi.GiftAvailableGet) {
            if (rpc.getResponse().isError()) {
                // On error the list already held stays unchanged; listeners only get the failure
                // event.
                this.updateListeners(this, UpdateEvent.AVAILABLE_GIFT_FETCH_FAILED);
            }
            else {
                JsonArray giftJSONArray = rpc.getResponse().getJSONObject("available_gifts").getJSONArray(GIFT_KEY);
                ArrayList<Gift> giftArrayList = new ArrayList<>(giftJSONArray.length());
                for (JsonObject giftJSON : giftJSONArray) {
                    giftArrayList.add(new Gift(giftJSON));
                }
                // replaceAll swaps in the whole list, so gifts missing from the new reply drop
                // out, and an empty array leaves the store empty.
                this.replaceAll(giftArrayList);
                this.updateListeners(this, UpdateEvent.AVAILABLE_GIFT_FETCH_COMPLETED);
            }
        }
    }
}
