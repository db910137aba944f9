/*
 * A ZAHashMap of KeyElement values with two tiers of listeners: general ones told of every update,
 * and per-key ones told only of updates whose data equals their key. When the base class reports a
 * changed key, the update reaches the general listeners first and then that key's listeners.
 * Per-key managers are created on first registration and dropped when a key-specific removal
 * empties them.
 */
package com.cyderix.zaframework.content.stores;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.zaframework.util.ZAHashMap;

import java.util.HashMap;

public class MapStore<E extends KeyElement> extends ZAHashMap<E> {

	public static final String UPDATE_EVENT_MAP_ITEM_MODIFIED = SetStore.class.getCanonicalName() + ".UPDATE_EVENT_MAP_ITEM_MODIFIED";

	private ListenerManager listenerManager = new ListenerManager();
	private final HashMap<Object, ListenerManager> keyListenerManagers = new HashMap<Object, ListenerManager>();

	public void addListener(Listener listener) {
		listenerManager.addListener(listener);
	}

	public void addListener(Listener listener, Object key) {
		// Checking null first avoids creating an empty manager for the key.
		if (listener != null) {
			ListenerManager keyListenerManager = keyListenerManagers.get(key);

			if (keyListenerManager == null) {
				keyListenerManager = new ListenerManager();
				keyListenerManagers.put(key, keyListenerManager);
			}

			keyListenerManager.addListener(listener);
		}
	}

	public void removeListener(Listener listener) {
		listenerManager.removeListener(listener);

		// Also detaches the listener from every key, though emptied key managers stay in the map.
		for (ListenerManager keyListenerManager : keyListenerManagers.values()) {
			keyListenerManager.removeListener(listener);
		}
	}

	public void removeListener(Listener listener, Object key) {
		ListenerManager keyListenerManager = keyListenerManagers.get(key);

		if (keyListenerManager != null) {
			keyListenerManager.removeListener(listener);

			// Removal cleans dead references first, so the count is current; e.g. key k with L1
			// and L2 keeps its manager after L1 is removed and loses it after L2 is removed.
			if (keyListenerManager.getListenerCount() == 0) {
				keyListenerManagers.remove(key);
			}
		}
	}

	public void removeAllListeners() {
		listenerManager.removeAllListeners();

		for (ListenerManager keyListenerManager : keyListenerManagers.values()) {
			keyListenerManager.removeAllListeners();
		}

		keyListenerManagers.clear();
	}

	public void cleanup() {
		removeAllListeners();
		clear();
	}

	protected void updateListeners(Object sender, Object event) {
		// Without data there is no key, so only the general listeners hear this.
		listenerManager.updateListeners(sender, event);
	}

	protected void updateListeners(Object sender, Object event, Object data) {
		listenerManager.updateListeners(sender, event, data);

		// data is used as the key whose own listeners are notified as well
		ListenerManager keyListenerManager = keyListenerManagers.get(data);
		if (keyListenerManager != null) {
			keyListenerManager.updateListeners(sender, event, data);
		}
	}

	@Override
	protected void notifyObserversElementChanged(Object key) {
		updateListeners(this, UPDATE_EVENT_MAP_ITEM_MODIFIED, key);
	}
}
