/*
 * Keeps keyed items in a map and notifies two groups of listeners: map-wide ones, and per-key ones
 * held in itemListeners under their key. onKeyChanged fires MAP_ITEM_MODIFIED_EVENT with the
 * changed key as the event's extra. fireEvent sends it to every map-wide listener, then uses that
 * extra to look up and notify the listeners for that key. All listeners are held by weak reference
 * through ActivityAwareListener.
 */
package com.cyderix.zaframework.collections;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.Keyed;
import com.cyderix.zaframework.collections.ObservableMap;

import java.util.HashMap;

public class DataMap<E extends Keyed> extends ObservableMap<E> {

	public static final String MAP_ITEM_MODIFIED_EVENT = ObserverRegistry.class.getCanonicalName() + ".UPDATE_EVENT_MAP_ITEM_MODIFIED";

	private ActivityAwareListener listeners;
	private final HashMap<Object, ActivityAwareListener> itemListeners;

	public DataMap() {
		listeners = new ActivityAwareListener();
		itemListeners = new HashMap<Object, ActivityAwareListener>();
	}

	public void addListener(EventListener listener) {
		listeners.addListener(listener);
	}

	public void addItemListener(EventListener listener, Object key) {
		if (listener == null) {
			return;
		}

		ActivityAwareListener iListeners = itemListeners.get(key);
		if (iListeners == null) {
			iListeners = new ActivityAwareListener();
			itemListeners.put(key, iListeners);
		}
		iListeners.addListener(listener);
	}

	/**
	 * Drops the listener from the map-wide group and from every per-key group, but emptied per-key
	 * groups stay in itemListeners until clearListeners.
	 */
	public void removeListener(EventListener listener) {
		listeners.removeListener(listener);

		for (ActivityAwareListener iListeners : itemListeners.values()) {
			iListeners.removeListener(listener);
		}
	}

	public void clearListeners() {
		listeners.clear();
		for (ActivityAwareListener iListeners : itemListeners.values()) {
			iListeners.clear();
		}
		itemListeners.clear();
	}

	public void reset() {
		clear();
		clearListeners();
	}

	/**
	 * The extra doubles as the item key, so an event whose extra has no per-key group reaches only
	 * the map-wide listeners.
	 */
	protected void fireEvent(Object source, Object key, Object extra) {
		listeners.fireEvent(source, key, extra);

		ActivityAwareListener iListeners = itemListeners.get(extra);
		if (iListeners != null) {
			iListeners.fireEvent(source, key, extra);
		}
	}

	@Override
	protected void onKeyChanged(Object key) {
		fireEvent(this, MAP_ITEM_MODIFIED_EVENT, key);
	}
}
