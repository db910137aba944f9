/*
 * Holds the first page of conversation previews, filled from ConvoPreviewsFirstGet responses.
 * Success clears the store, refills it and fires the succeeded event. An error fires the failed
 * event with the RPC's data. Lookups by the other user's guid scan the loaded previews.
 */
package com.cyderix.cyderix.data.lists;

import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.zaframework.json.JsonArray;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.json.ConversationPreview;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;

import java.util.HashSet;
import java.util.Set;

public class PriorityConversationPreviewStore extends AccountList<ConversationPreview> implements RPCListener {

    private final RPCHandler rpcHandler;
    private boolean loading;
    private boolean loaded;

    public PriorityConversationPreviewStore(RPCHandler rpcHandler) {
        this.rpcHandler = rpcHandler;
    }

    /**
     * Scans in order and returns the first preview whose other user guid equals the given guid, or
     * -1 when none does.
     */
    public int indexOfGuid(String guid) {
        for (int i = 0; i < size(); i++) {
            if (get(i).getOtherUserGuid().equals(guid)) {
                return i;
            }
        }
        return -1;
    }

    public ConversationPreview findByGuid(String guid) {
        int index = indexOfGuid(guid);
        return index >= 0 ? get(index) : null;
    }



    /**
     * The single endpoint whose responses this store acts on.
     */
    private RpcApi firstPageRequest() {
            return RpcApi.ConvoPreviewsFirstGet;
    }

    @Override
    public void onRPCResponse(RPC rpc) {
        // Responses from any other endpoint are ignored.
        if (rpc.getAPI() == firstPageRequest()) {
            // An error leaves the current previews in place and passes the RPC's data along with
            // the failure event.
            if (rpc.getResponse().isError()) {
                loading = false;
                this.fireEvent(this, EventType.CONVERSATION_PREVIEW_PRIORITY_FIRST_MESSAGES_FETCH_FAILED, rpc.getData());
            } else if (rpc.getResponse().isSuccess()) {
                loading = false;
                loaded = true;

                JsonArray conversationPreviewArray = rpc.getResponse().getJSONObject("data")
                        .getJSONObject("convo_preview_list")
                        .getJSONArray("list_item");

                // Cleared before refilling, so each successful response replaces the previous
                // page.
                this.clear();
                for (JsonObject conversationPreview : conversationPreviewArray) {
                    this.add(new ConversationPreview(conversationPreview));
                }

                this.fireEvent(this, EventType.CONVERSATION_PREVIEW_PRIORITY_FIRST_MESSAGES_FETCH_SUCCEEDED);
            }
        }
    }

    /**
     * A hash set, so several previews with the same other user give one guid.
     */
    public Set<String> getOtherUserGuids() {
        Set<String> otherUserGuids = new HashSet<String>(size());
        for (ConversationPreview conversationPreview : this) {
            otherUserGuids.add(conversationPreview.getOtherUserGuid());
        }
        return otherUserGuids;
    }

}
