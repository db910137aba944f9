/*
 * Tracks the user's list of views and keeps the server in step with it. A UserViewsStore holds the
 * views and reports to this manager, which passes its fetch, change and removal events on as
 * USER_VIEW_* events. Add, read and remove each send one RPC through the handler and subscribe
 * this manager to that request, so onRPCResponse turns each answer into a matching success or
 * failure event. Read and can-visit changes copy each view to a mutable object and write it back
 * into the store, while a separate guid set records pending entries locally.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.zaframework.core.events.Event;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.AccountList;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.rpc.RpcApi;
import com.cyderix.cyderix.data.objects.builders.UserInteractionDataBuilder;
import com.cyderix.cyderix.data.objects.json.UserView;
import com.cyderix.cyderix.data.objects.json.mutable.MutableUserView;
import com.cyderix.cyderix.data.paging.UserViewsStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCHandler;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserViewsManager extends BaseManager implements EventListener, RPCListener {

	private final RPCHandler rpcHandler;
	/**
	 * Created with the manager; the constructor subscribes this manager to it, which is how store
	 * events reach onEvent.
	 */
	private UserViewsStore userViews = new UserViewsStore();
	/**
	 * Kept only in memory and separate from the store; guids are added through addPending and
	 * checked with isPending.
	 */
	private Set<String> pendingGuids = new HashSet<String>();

	public UserViewsManager(final RPCHandler rpcHandler) {
		this.rpcHandler = rpcHandler;
		this.userViews.addListener(this);
	}

	/**
	 * Unsubscribes this manager from all RPC answers and empties the store, so late responses no
	 * longer fire events.
	 */
	public void release() {
		RPCListenerCenter.getSharedCenter().removeListener(this);
		userViews.reset();
		clear();
	}

	public UserViewsStore getUserViews() {
		return userViews;
	}

	/**
	 * Builds a new set on each call by scanning every view; views whose read flag is false go in,
	 * so an empty store gives an empty set.
	 */
	public HashSet<String> getUnreadGuids() {
		final HashSet<String> unread = new HashSet<String>();
		for (final UserView view : userViews) {
			if (!view.getIsRead()) {
				unread.add(view.getGuid());
			}
		}
		return unread;
	}

	/**
	 * Each view is copied, flagged and collected, then the whole store is replaced in one setAll
	 * call rather than set one by one.
	 */
	public void markAllCanVisit() {
		final List<MutableUserView> mutableList = new ArrayList<MutableUserView>();
		for (UserView userView : userViews) {
			final MutableUserView mutableUserView = userView.getMutableObject();
			mutableUserView.markCanVisit();
			mutableList.add(mutableUserView);
		}
		this.userViews.setAll(mutableList);
	}

	public void markAsRead(final UserView view) {
		// Views already read are skipped, so no second event fires for them.
		if (view == null || view.getIsRead() == Boolean.TRUE) {
			return;
		}
		final MutableUserView mutableUserView = view.getMutableObject();
		mutableUserView.markAsRead();
		
		final int index = userViews.indexOf(view);
		// An index the store rejects with ArrayIndexOutOfBoundsException is ignored, so the read
		// event below still fires with the updated copy.
		try {
			userViews.set(index, mutableUserView);
		} catch (ArrayIndexOutOfBoundsException ignored) {
		}
		
		fireEvent(this, EventType.USER_VIEW_USER_MARKED_AS_READ, mutableUserView);
	}

	/**
	 * A null guid sends nothing; the builder's entries go in after "guid", and is_view_back is
	 * added only for view-backs.
	 */
	private void sendViewAdd(final String guid, final boolean isViewBack, final UserInteractionDataBuilder builder) {
		if (guid == null) {
			return;
		}
		final Map<String, Object> params= new HashMap<String, Object>();
		params.put("guid", guid);
		params.putAll(builder.asMap());
		if(isViewBack) {
			params.put("is_view_back", Boolean.TRUE);
		}
		final RPC request = new RPC(GetApi.UserViewsAdd).setPostParameters(params);
		RPCListenerCenter.getSharedCenter().addListener(this, request);

		rpcHandler.runRPCs(request);
	}
	
	public void addView(final String guid, final UserInteractionDataBuilder builder) {
		sendViewAdd(guid, false, builder);
	}

	public void addViewBack(final String guid, final UserInteractionDataBuilder builder) {
		sendViewAdd(guid, true, builder);
	}
	
	/**
	 * Sends the given string as the "guids" parameter as is, with no null check.
	 */
	public void readViews(final String readViewGuid) {
		final Map<String, Object> params= new HashMap<String, Object>();
		params.put("guids", readViewGuid);
		final RPC request = new RPC(GetApi.UserViewsRead).setPostParameters(params);
		RPCListenerCenter.getSharedCenter().addListener(this, request);

		rpcHandler.runRPCs(request);
	}


	/**
	 * The view leaves the local store before the request goes out; a failed answer only fires
	 * USER_VIEW_DELETE_FAILED and does not put it back.
	 */
	public void removeView(final UserView view, final UserInteractionDataBuilder builder) {
		if (view == null) {
			return;
		}
		userViews.remove(view);

		// The guid is put after the builder's entries, so it replaces any "guid" key they carry.
		final Map<String, Object> params= new HashMap<String, Object>(builder.asMap());
		params.put("guid", view.getGuid());
		final RPC request = new RPC(GetApi.UserViewsRemove).setPostParameters(params);
		RPCListenerCenter.getSharedCenter().addListener(this, request);

		rpcHandler.runRPCs(request);
	}

	@Override
	public void onRPCResponse(final RPC rpc) {
		// Requests are matched by API identity; every failure event carries the response so
		// listeners can inspect it.
		if (rpc.getAPI() == GetApi.UserViewsAdd) {
			if (rpc.getResponse().isSuccess()) {
				fireEvent(this, EventType.USER_VIEW_ADD_SUCCEEDED);
			} else {
				fireEvent(this, EventType.USER_VIEW_ADD_FAILED, rpc.getResponse());
			}
		} else if(rpc.getAPI() == GetApi.UserViewsRead) {
			if(rpc.getResponse().isSuccess()) {
				fireEvent(this, EventType.USER_VIEW_READ_SUCCEEDED);
			} else {
				fireEvent(this, EventType.USER_VIEW_READ_FAILED, rpc.getResponse());
			}
		} else if (rpc.getAPI() == GetApi.UserViewsRemove) {
			if (rpc.getResponse().isSuccess()) {
				fireEvent(this, EventType.USER_VIEW_DELETE_SUCCEEDED);
			} else {
				fireEvent(this, EventType.USER_VIEW_DELETE_FAILED, rpc.getResponse());
			}
		}
	}

	@Override
	public void onEvent(final Event event) {
		// Turns store events into this manager's own event types so listeners need only subscribe
		// here.
		if(event.getType() == EventType.PAGED_LIST_STORE_FETCH_COMPLETED) {
			fireEvent(this, EventType.USER_VIEW_FETCH_COMPLETED);
		} else if(event.getType() == AccountList.LIST_MODIFIED_EVENT) {
			fireEvent(this, EventType.USER_VIEW_LIST_MODIFIED);
		} else if(event.getType() == EventType.PAGED_LIST_STORE_FETCH_FAILED) {
			fireEvent(this, EventType.USER_VIEW_FETCH_FAILED);
		} else if(event.getType() == EventType.USER_VIEW_REMOVED) {
			fireEvent(this, EventType.USER_VIEW_REMOVED);
		}
	}
	
	public Set<String> getAllGuids() {
		// Returns a new set, so callers can change it without touching the store.
		return new HashSet<String>(getUserViews().getGuids());
	}

	public boolean isPending(String guid) {
		return pendingGuids.contains(guid);
	}

	public void addPending(String guid) {
		pendingGuids.add(guid);
	}
}
