/*
 * Keeps the signed-in user's connection state: stored connections, incoming requests (held in two
 * stores), online connections, and an offline list made from connections minus online ones. Each
 * action (send, approve, deny, remove) registers this manager with the shared RPCListenerCenter,
 * posts an RPC through rpcHandler and updates local caches. onRPCResponse then records times and
 * fires success or failure events. onEvent relays fetch and modification events from the child
 * lists as manager events, and rebuilds the offline list whenever connections or online
 * connections change. reset unregisters from RPC responses and empties every list and time map.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.events.UserHolder;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.data.paging.ConnectionRequestStore;
import com.cyderix.cyderix.data.paging.ConnectionStore;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.enums.user.ConnectionStatus;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.lists.OnlineConnectionList;
import com.cyderix.cyderix.data.managers.reactive.UserCache;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.java.BaseDisposableObserver;
import com.cyderix.cyderix.data.objects.json.ConnectionListItem;
import com.cyderix.cyderix.data.objects.json.User;
import com.cyderix.cyderix.data.objects.json.mutable.MutablePing;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUser;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUserRelationship;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;
import com.cyderix.cyderix.util.TimeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ConnectionManager extends BaseManager implements EventListener, RPCListener {
    private final UserProfileManager dataStore;
    /**
     * Built in the constructor rather than here because it needs the injected rpcHandler.
     */
    private OnlineConnectionList onlineConnections;
    private ConnectionStore connections = new ConnectionStore();
    private ConnectionRequestStore connectionRequests = new ConnectionRequestStore();
    /** The same requests as a self-fetching paged store, for the older paged request list. */
    private com.cyderix.cyderix.data.stores.page.ConnectionRequestStore connectionRequestStore = new com.cyderix.cyderix.data.stores.page.ConnectionRequestStore();
    /**
     * Derived list that refreshConnectionList rebuilds from connections and onlineConnections, so
     * entries added to it directly are lost on the next rebuild.
     */
    private AccountList<ConnectionListItem> connectionList = new AccountList<>();
    /**
     * Maps a guid to when its connection request was last sent, filled only by a successful send
     * response and cleared by reset.
     */
    private HashMap<String, Long> requestSendTimes = new HashMap<>();
    /**
     * Maps a guid to when its request was approved, filled only by a successful approve response.
     */
    private HashMap<String, Long> approveTimes = new HashMap<>();
    /**
     * Set to true after a send or approve call and back to false when any send, approve or deny
     * response arrives; remove responses leave it alone.
     */
    private boolean requestPending = false;
    private final SessionManager pingManager;
    private final UserCache userRepository;
    private final SessionManager.PingHolder pingListener;
    private final RPCHandler rpcHandler;

    /**
     * The manager subscribes to all four of its lists here, so their fetch and modification events
     * reach onEvent from the moment it is built.
     */
    public ConnectionManager(SessionManager pingManager, SessionManager.PingHolder pingListener, UserCache userRepository, RPCHandler rpcHandler, UserProfileManager dataStore) {
        this.pingManager = pingManager;
        this.pingListener = pingListener;
        this.userRepository = userRepository;
        this.rpcHandler = rpcHandler;
        this.dataStore = dataStore;
        connections.addListener(this);
        connectionRequests.addListener(this);
        onlineConnections = new OnlineConnectionList(rpcHandler);
        onlineConnections.addListener(this);
        connectionList.addListener(this);
    }

    /**
     * Unregistering first means responses to RPCs still in flight no longer reach onRPCResponse
     * and cannot refill the emptied time maps.
     */
    public void reset() {
        RPCListenerCenter.getSharedCenter().removeListener(this);
        connections.reset();
        connectionRequests.reset();
        connectionRequestStore.clear();
        onlineConnections.reset();
        connectionList.reset();
        requestSendTimes.clear();
        approveTimes.clear();
        clear();
    }

    public ConnectionStore getConnections() {
        return connections;
    }

    public ConnectionRequestStore getConnectionRequests() {
        return connectionRequests;
    }

    public com.cyderix.cyderix.data.stores.page.ConnectionRequestStore getConnectionRequestStore() {
        return connectionRequestStore;
    }

    public OnlineConnectionList getOnlineConnections() {
        return onlineConnections;
    }

    public AccountList<ConnectionListItem> getConnectionList() {
        return connectionList;
    }
    /**
     * Returns null when no approval for this guid has succeeded since the last reset.
     */
    public Long getApproveTime(String guid) {
        return approveTimes.get(guid);
    }

    public Long getRequestSendTime(String guid) {
        return requestSendTimes.get(guid);
    }

    /**
     * Local state changes right after the RPC is posted, without waiting for the response; a
     * failed response only fires CONNECTION_REMOVE_FAILED and does not restore the removed
     * entries.
     */
    public void removeConnection(String guid) {
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("guid", guid);

        RPC rpc = new RPC(GetApi.ConnectionRemove).setPostParameters(query);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        connections.remove(connections.getByGuid(guid));
        onlineConnections.remove(onlineConnections.getByGuid(guid));
        // Rebuilt here because the removals above change both inputs of the offline list.
        refreshConnectionList();

        pingManager.getSyncQueue().remove(guid);

        // The relationship update is skipped if the user isn't cached or has no relationship, but
        // the list removals above still stand.
        User basicUser = dataStore.getUsers().get(guid);
        if (basicUser == null || basicUser.getUserRelationship() == null) {
            return;
        }

        // The cached user is changed by copying it and its relationship into mutable objects and
        // putting the result back into the user store.
        MutableUserRelationship mutableUserRelationship = basicUser.getUserRelationship().getMutableObject();
        mutableUserRelationship.setConnectionStatus(ConnectionStatus.NONE);

        MutableUser mutableUser = basicUser.getMutableObject();
        mutableUser.setUserRelationship(mutableUserRelationship);
        dataStore.getUsers().putElement(mutableUser);
    }

    public void sendConnectionRequest(String guid, UserInteractionDataBuilder analyticsBuilder) {
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("guid", guid);
        query.putAll(analyticsBuilder.asMap());

        // The guid also rides along as RPC data so onRPCResponse can tell which user the response
        // belongs to.
        RPC rpc = new RPC(GetApi.ConnectionRequestSend).setPostParameters(query).setData(guid);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        dataStore.fetchBasicUser(guid);

        fireEvent(this, EventType.CONNECTION_REQUEST_SENT);
        notifyConnectionChanged(guid);
        requestPending = true;
    }

    /**
     * Unlike deny, the request is removed and the status set to CONNECTED only after a successful
     * response, in onRPCResponse.
     */
    public void approveConnectionRequest(String guid, UserInteractionDataBuilder analyticsBuilder) {
        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("guid", guid);
        query.putAll(analyticsBuilder.asMap());

        RPC rpc = new RPC(GetApi.ConnectionRequestApprove).setPostParameters(query).setData(guid);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        fireEvent(this, EventType.CONNECTION_REQUEST_APPROVE_SENT);
        pingListener.getPingHandler();
        notifyConnectionChanged(guid);
        requestPending = true;
    }

    /**
     * The request is removed and the status set to NONE before the RPC is posted, so the user
     * disappears from the request lists at once; a failed response only fires
     * CONNECTION_REQUEST_DENY_FAILED.
     */
    public void denyConnectionRequest(String guid, UserInteractionDataBuilder analyticsBuilder) {
        updateConnectionStatus(guid, ConnectionStatus.NONE);

        HashMap<String, Object> query = new HashMap<String, Object>();
        query.put("guid", guid);
        query.putAll(analyticsBuilder.asMap());

        RPC rpc = new RPC(GetApi.ConnectionRequestDeny).setPostParameters(query).setData(guid);
        RPCListenerCenter.getSharedCenter().addListener(this, rpc);
        rpcHandler.runRPCs(rpc);

        pingListener.getPingHandler();
    }

    /**
     * Drops the guid's request from both request stores, updates the cached user's relationship,
     * then refetches the user and broadcasts the new status.
     */
    private void updateConnectionStatus(String guid, ConnectionStatus status) {
        ConnectionListItem pagedRequest = connectionRequestStore.get(guid);
        if (pagedRequest != null) {
            connectionRequestStore.remove(pagedRequest);
        }
        ConnectionListItem request = connectionRequests.getByGuid(guid);
        if (request != null) {
            connectionRequests.remove(request);
        }
        // The ping's request count is decremented on every call, whether or not the guid was found
        // in either store.
        MutablePing ping = pingManager.getPing().getMutableObject();
        ping.decrementConnectionRequestCount();
        pingManager.setPing(ping);

        User basicUser = dataStore.getUsers().get(guid);
        if (basicUser == null) {
            return;
        }

        if (basicUser.getUserRelationship() != null) {
            MutableUserRelationship mutableUserRelationship = basicUser.getUserRelationship().getMutableObject();
            mutableUserRelationship.setConnectionStatus(status);
            MutableUser mutableUser = basicUser.getMutableObject();
            mutableUser.setUserRelationship(mutableUserRelationship);
            dataStore.getUsers().putElement(mutableUser);

            // The refetch only runs when the cached user had a relationship, and its result is
            // handled on the Android main thread.
            userRepository.getCachedOrFetchUser(guid)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseDisposableObserver<com.cyderix.cyderix.data.objects.gson.User>() {
                        @Override
                        public void onNext(com.cyderix.cyderix.data.objects.gson.User fetchedUser) {
                            applyUser(fetchedUser);
                        }

                        public void applyUser(com.cyderix.cyderix.data.objects.gson.User fetchedUser) {
                            fetchedUser.getUserRelationship().setConnectionStatus(status);
                            // Going back to NONE also clears the carousel mutual-match flag on the
                            // fetched copy.
                            if (status == ConnectionStatus.NONE) {
                                fetchedUser.getUserRelationship().setCarouselMutualMatch(false);
                            }
                            // Posted in the holder the open profiles and search cards hear.
                            ActionDispatcher.getSharedInstance().post(new UserHolder(fetchedUser));
                        }
                    });
        }
    }

    /**
     * Adds the guid to the sync queue's recent users; removeConnection instead removes the guid
     * from that queue.
     */
    private void notifyConnectionChanged(String guid) {
        pingManager.getSyncQueue().addRecentUser(guid);
    }

    /**
     * Offline connections are every connection not currently online: connections {A, B, C} with
     * online {B} gives {A, C}.
     */
    private void refreshConnectionList() {
        connectionList.clear();
        connectionList.addAll(connections);
        connectionList.removeAll(onlineConnections);
    }

    // RPCListener
    @Override
    public void onRPCResponse(RPC rpc) {
        // Each branch matches one of the four APIs this manager posts and reads the guid back from
        // the RPC data set when the RPC was built.
        if (rpc.getAPI() == GetApi.ConnectionRequestSend) {
            requestPending = false;
            if (rpc.getResponse().isSuccess()) {
                String requestSendGuid = (String) rpc.getData();
                requestSendTimes.put(requestSendGuid, TimeUtils.nowSeconds());
                fireEvent(this, EventType.CONNECTION_REQUEST_SEND_SUCCEEDED);
            } else {
                fireEvent(this, EventType.CONNECTION_REQUEST_SEND_FAILED, rpc.getResponse());
            }
        }
        else if (rpc.getAPI() == GetApi.ConnectionRequestApprove) {
            requestPending = false;
            if (rpc.getResponse().isSuccess()) {
                String approvedGuid = (String) rpc.getData();
                updateConnectionStatus(approvedGuid, ConnectionStatus.CONNECTED);
                approveTimes.put(approvedGuid, TimeUtils.nowSeconds());

                fireEvent(this, EventType.CONNECTION_REQUEST_APPROVE_SUCCEEDED, approvedGuid);
            } else {
                fireEvent(this, EventType.CONNECTION_REQUEST_APPROVE_FAILED, rpc.getResponse());
            }
        }
        else if (rpc.getAPI() == GetApi.ConnectionRequestDeny) {
            requestPending = false;
            if (rpc.getResponse().isSuccess()) {
                String deniedGuid = (String) rpc.getData();
                fireEvent(this, EventType.CONNECTION_REQUEST_DENY_SUCCEEDED, deniedGuid);
            } else {
                fireEvent(this, EventType.CONNECTION_REQUEST_DENY_FAILED, rpc.getResponse());
            }
        }
        else if (rpc.getAPI() == GetApi.ConnectionRemove) {
            if (rpc.getResponse().isSuccess()) {
                fireEvent(this, EventType.CONNECTION_REMOVE_SUCCEEDED);
            } else {
                fireEvent(this, EventType.CONNECTION_REMOVE_FAILED, rpc.getResponse());
            }
        }
    }

    // EventListener
    @Override
    public void onEvent(Event event) {
        // Child events are told apart by identity of their source. A paged fetch event from a
        // store that is matched by neither branch is dropped.
        if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED) {
            if (event.getSource() == connections) {
                fireEvent(this, EventType.CONNECTION_FETCH_COMPLETED);
            } else if (event.getSource() == connectionRequests) {
                fireEvent(this, EventType.CONNECTION_REQUEST_FETCH_COMPLETED);
            }
        }
        else if (event.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
            if (event.getSource() == connections) {
                fireEvent(this, EventType.CONNECTION_FETCH_FAILED);
            } else if (event.getSource() == connectionRequests) {
                fireEvent(this, EventType.CONNECTION_REQUEST_FETCH_FAILED);
            }
        }
        else if (event.getType() == EventType.ONLINE_CONNECTION_FETCH_COMPLETED) {
            // Online fetch events are re-fired with the same type, with this manager as the
            // source.
            fireEvent(this, event.getType());
        }
        else if (event.getType() == EventType.ONLINE_CONNECTION_FETCH_FAILED) {
            fireEvent(this, event.getType());
        }
        else if (event.getType() == AccountList.LIST_MODIFIED_EVENT) {
            // The offline list is rebuilt before the event is fired, so listeners read an
            // up-to-date list.
            if (event.getSource() == connections) {
                refreshConnectionList();
                fireEvent(this, EventType.CONNECTION_LIST_MODIFIED);
            }
            else if (event.getSource() == connectionRequests) {
                fireEvent(this, EventType.CONNECTION_REQUEST_LIST_MODIFIED);
            }
            else if (event.getSource() == onlineConnections) {
                refreshConnectionList();
                fireEvent(this, EventType.ONLINE_CONNECTION_LIST_MODIFIED);
            } else if (event.getSource() == connectionList) {
                fireEvent(this, EventType.OFFLINE_CONNECTION_LIST_MODIFIED);
            }
        }
    }

    /**
     * The set merges guids from connections, requests and online connections, dropping duplicates;
     * the offline list adds nothing new, since it is built from connections.
     */
    public Set<String> getConnectionIds() {
        HashSet<String> connectionIds = new HashSet<>();
        connectionIds.addAll(getConnections().getGuids());
        connectionIds.addAll(getConnectionRequests().getGuids());
        connectionIds.addAll(getOnlineConnections().getGuids());

        return connectionIds;
    }
}
