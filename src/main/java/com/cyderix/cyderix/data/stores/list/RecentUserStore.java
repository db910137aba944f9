/*
 * Keeps a most-recent-first list of at most ten user guids. reset() fills it from a
 * ConnectionsOnlineGet RPC, whose successful response in onRPCResponse replaces the whole list.
 * update() reacts to incoming XMPP messages by fetching the sender's basic user, and when that
 * fetch succeeds for a CONNECTED user, add() moves the guid to the front. Both add() and the RPC
 * response stamp lastUpdateTimestamp, which shouldReset() compares against RESET_INTERVAL.
 * userFetchGuidsInFlight is shared by the two branches of update() so that each sender is fetched
 * only once at a time.
 */
package com.cyderix.cyderix.data.stores.list;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.OptNode;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.managers.CyderixSession;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.Message;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class RecentUserStore extends ListStore<String> implements RPCListener, Listener {

    /**
     * Caps the list length in add() and is also sent as the "limit" of the reset RPC.
     */
    private static final int MAXIMUM_SIZE = 10;
    private static final int RESET_INTERVAL = 300;

    /**
     * Starts at 0 and is set by both add() and a successful ConnectionsOnlineGet response, on the
     * clock of DateTimeUtils.currentSystemTimeInSeconds.
     */
    private long lastUpdateTimestamp;

    /**
     * Guids whose basic user fetch this store requested and whose success or failure event has not
     * yet arrived.
     */
    private HashSet<String> userFetchGuidsInFlight = new HashSet<String>();

    public boolean shouldReset() {

        // True when the list is empty or stale. For example, with the last update at 1000 and now
        // at 1301, 1300 < 1301 gives true; at 1300 it is still false.
        return size() == 0 || lastUpdateTimestamp + RESET_INTERVAL < DateTimeUtils.currentSystemTimeInSeconds();
    }

    public void reset() {

        HashMap<String, Object> params = new HashMap<String, Object>(1);

        params.put("limit", MAXIMUM_SIZE);

        RPC connectionsOnlineGet = new RPC(RpcApi.ConnectionsOnlineGet)
                            .addOptNodes(OptNode.PersonalsUser, OptNode.PersonalsUserRelationship, OptNode.PhotoSets)
                            .setPostParameters(params);

        // The listener is registered before the RPC runs, so that the response reaches
        // onRPCResponse.
        RPCListenerCenter.getSharedCenter().addListener(this, connectionsOnlineGet);
        RPCHandler.getSharedHandler().runRPCs(connectionsOnlineGet);

    }

    @Override
    public boolean add(String guid) {

        boolean added = false;

        if (guid != null) {

            // The new order is built on a copy and installed with a single replaceAll call.
            ArrayList<String> newRecents = new ArrayList<String>(this);

            int existingIndex = newRecents.indexOf(guid);

            // Removing the earlier occurrence keeps each guid in the list only once.
            if (existingIndex != -1) {
                newRecents.remove(existingIndex);
            }

            newRecents.add(0, guid);

            // Trims from the end. A full list of 10 plus a new guid at the front becomes 11, so
            // the oldest entry is dropped.
            while (newRecents.size() > MAXIMUM_SIZE) {
                newRecents.remove(newRecents.size() - 1);
            }

            replaceAll(newRecents);

            // An index of 0 means the guid was already first and the order is unchanged, so no
            // event is sent. Both -1 (new) and a later position send RECENT_USER_ADDED.
            if (existingIndex != 0) {
                updateListeners(this, UpdateEvent.RECENT_USER_ADDED);
            }

            lastUpdateTimestamp = DateTimeUtils.currentSystemTimeInSeconds();

            // Only a null guid makes add() return false.
            added = true;
        }

        return added;
    }

    @Override
    public void onRPCResponse(RPC rpc) {

        // Failed or unrelated responses leave the list and the timestamp untouched, so a stale
        // list keeps reporting shouldReset() as true.
        if (rpc.getAPI() == RpcApi.ConnectionsOnlineGet && rpc.getResponse().isSuccess()) {
            ArrayList<String> onlineUserGuids = new ArrayList<String>();
            for (JsonObject connectionObject : rpc.getResponse().getJSONObject("data").getJSONObject("connection_list").getJSONArray("list_item")) {
                ConnectionListItem connectionListItem = new ConnectionListItem(connectionObject);
                onlineUserGuids.add(connectionListItem.getGuid());
            }
            // The online list replaces the current contents outright, in server order, instead of
            // being merged with them.
            replaceAll(onlineUserGuids);

            lastUpdateTimestamp = DateTimeUtils.currentSystemTimeInSeconds();
        }

    }

    @Override
    public void update(Update anUpdate) {

        CyderixSession session = CyderixApplication.getApplication().getSession();

        // Without a session, the update is ignored.
        if (session != null) {

            if (anUpdate.getEvent() == UpdateEvent.XMPP_MESSAGE) {
                Message message = (Message) anUpdate.getData();
                if (!userFetchGuidsInFlight.contains(message.getSenderGuid())) {
                    session.getUserManager().addListener(this);
                    session.getUserManager().fetchBasicUser(message.getSenderGuid());
                    userFetchGuidsInFlight.add(message.getSenderGuid());
                }
            } else if (anUpdate.getEvent() == UpdateEvent.USER_BASIC_GET_SUCCEEDED || anUpdate.getEvent() == UpdateEvent.USER_BASIC_GET_FAILED) {
                String userGuid = (String) anUpdate.getData();
                // remove returns true only for guids this store asked for, so fetches started
                // elsewhere are ignored. A failure also clears the entry, which lets a later
                // message from the same sender trigger a new fetch.
                boolean isRelevantUser = userFetchGuidsInFlight.remove(userGuid);
                if (anUpdate.getEvent() != UpdateEvent.USER_BASIC_GET_FAILED && isRelevantUser) {
                    User user = session.getUserManager().getUserStore().get(userGuid);
                    // Only users whose relationship is CONNECTED are promoted into the recent
                    // list.
                    if (user.getUserRelationship().getConnectionStatus() == ConnectionStatus.CONNECTED) {
                        add(userGuid);
                    }
                }
            }

        }
    }
}
