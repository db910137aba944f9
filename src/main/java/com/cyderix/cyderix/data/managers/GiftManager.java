/*
 * Keeps the gift data for the client: a list store of available gifts and a map of gift
 * collections keyed by user guid, filled from gift RPC responses. Store changes and fetch results
 * are re-broadcast to this manager's own listeners as its update events.
 */
package com.cyderix.cyderix.data.managers;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;
import com.cyderix.zaframework.content.stores.MapStore;
import com.cyderix.cyderix.data.enums.UpdateEvent;
import com.cyderix.cyderix.data.rpc.GetApi;
import com.cyderix.cyderix.data.objects.json.GiftCollection;
import com.cyderix.cyderix.data.stores.list.AvailableGiftStore;
import com.cyderix.cyderix.network.rpc.RPC;
import com.cyderix.cyderix.network.rpc.RPCListener;
import com.cyderix.cyderix.network.rpc.RPCListenerCenter;

public class GiftManager extends ListenerManager implements Listener, RPCListener {

	private AvailableGiftStore availableGiftStore = new AvailableGiftStore();
	private MapStore<GiftCollection> giftCollectionMap;

	public GiftManager() {
		super();
		// Registering here lets list changes in the store reach update(), which turns them into
		// manager events.
		this.availableGiftStore.addListener(this);
		this.giftCollectionMap = new MapStore<GiftCollection>();
	}

	/**
	 * After cleanup both store fields are null, so the getters and the RPC handler must not be
	 * used again.
	 */
	public void cleanup() {
		RPCListenerCenter.getSharedCenter().removeListener(this);
		this.removeAllListeners();
		this.availableGiftStore.cleanup();
		this.availableGiftStore = null;
		this.giftCollectionMap.cleanup();
		this.giftCollectionMap = null;
	}

	public AvailableGiftStore getAvailableGiftStore() {
		return this.availableGiftStore;
	}

	public MapStore<GiftCollection> getGiftCollectionMapStore() {
		return this.giftCollectionMap;
	}

	@Override
	public void update(final Update anUpdate) {
		// Generic list-modified events from the store are renamed to the gift-specific event, so
		// listeners need only watch this manager.
		if (anUpdate.getEvent() == ListStore.UPDATE_EVENT_LIST_MODIFIED) {
			this.updateListeners(this, UpdateEvent.AVAILABLE_GIFT_LIST_MODIFIED);
		} else if (anUpdate.getEvent() == UpdateEvent.AVAILABLE_GIFT_FETCH_COMPLETED || anUpdate.getEvent() == UpdateEvent.AVAILABLE_GIFT_FETCH_FAILED) {
			this.updateListeners(this, anUpdate.getEvent());
		}
	}

	@Override
	public void onRPCResponse(final RPC anRPC) {

		// Both the own-gifts and other-user-gifts calls fill the same map; error responses leave
		// any earlier entry in place.
		if (anRPC.getAPI() == GetApi.GiftMeGet || anRPC.getAPI() == GetApi.GiftUserGet) {

			if (!anRPC.getResponse().isError()) {
				// The RPC tag must hold the guid string, and a later response for the same guid
				// replaces the stored collection.
				String guid = (String) anRPC.getTag();
				GiftCollection giftCollection = new GiftCollection(guid, anRPC.getResponse().getJSONObject("user_gifts"));
				this.giftCollectionMap.put(guid, giftCollection);
			}

		}
	}
}
