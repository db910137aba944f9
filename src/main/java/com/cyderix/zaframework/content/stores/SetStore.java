/*
 * A ZAHashSet that reports element changes to its weakly held listeners; the base class's change
 * hook becomes an update whose sender is the set, whose event is UPDATE_EVENT_SET_MODIFIED and
 * whose data is null.
 */
package com.cyderix.zaframework.content.stores;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.util.ZAHashSet;

public class SetStore<E> extends ZAHashSet<E> {

	/**
	 * Listeners compare an update's event with this string to recognise a set change.
	 */
	public static final String UPDATE_EVENT_SET_MODIFIED = SetStore.class.getCanonicalName() + ".UPDATE_EVENT_SET_MODIFIED";

	private ListenerManager listenerManager = new ListenerManager();

	public void addListener(Listener listener) {
		listenerManager.addListener(listener);
	}

	public void removeListener(Listener listener) {
		listenerManager.removeListener(listener);
	}

	public void removeAllListeners() {
		listenerManager.removeAllListeners();
	}

	public void cleanup() {
		// Listeners are dropped before clearing, so no listener hears of this clear.
		removeAllListeners();
		clear();
	}

	protected void updateListeners(Object sender, Object event) {
		listenerManager.updateListeners(sender, event, null);
	}

	protected void updateListeners(Object sender, Object event, Object data) {
		listenerManager.updateListeners(sender, event, data);
	}

	@Override
	protected void notifyObserversElementsChanged() {
		listenerManager.updateListeners(this, UPDATE_EVENT_SET_MODIFIED);
	}
}
