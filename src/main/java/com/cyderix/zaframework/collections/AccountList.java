/*
 * Keeps a list of elements and tells registered listeners when it changes: each onChanged call
 * fires LIST_MODIFIED_EVENT with the list as the source through one ActivityAwareListener. That
 * listener group holds listeners only by weak reference, so a listener must be kept alive
 * elsewhere to keep receiving events.
 */
package com.cyderix.zaframework.collections;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.ObservableList;

public class AccountList<E> extends ObservableList<E>{

	public static final String LIST_MODIFIED_EVENT = AccountList.class.getCanonicalName() + ".UPDATE_EVENT_LIST_MODIFIED";

	private ActivityAwareListener listeners;


	public AccountList() {
		listeners = new ActivityAwareListener();
	}

	public void addListener(EventListener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(EventListener listener) {
		listeners.removeListener(listener);
	}


	public void clearListeners(){
		listeners.clear();
	}
	/**
	 * Clears the elements first and then the listeners, so after a reset every listener must
	 * subscribe again.
	 */
	public void reset(){
		clear();
		clearListeners();
	}

	protected void fireEvent(Object source, Object key) {
		listeners.fireEvent(source, key, null);
	}

	protected void fireEvent(Object source, Object key, Object extra) {
		listeners.fireEvent(source, key, extra);
	}

	@Override
	protected void onChanged() {
		listeners.fireEvent(this, LIST_MODIFIED_EVENT);
	}

}
