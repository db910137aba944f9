/*
 * Keeps a set of elements and, on each onChanged call, fires SET_MODIFIED_EVENT with the set as
 * the source to listeners held by weak reference in an ActivityAwareListener. Unlike the list and
 * map variants, it has no reset or clearListeners.
 */
package com.cyderix.zaframework.collections;

import com.cyderix.zaframework.core.events.ActivityAwareListener;
import com.cyderix.zaframework.core.events.EventListener;
import com.cyderix.zaframework.collections.ObservableSet;

public class ObserverRegistry<E> extends ObservableSet<E> {

	public static final String SET_MODIFIED_EVENT = ObserverRegistry.class.getCanonicalName() + ".UPDATE_EVENT_SET_MODIFIED";

	private ActivityAwareListener listeners;

	public ObserverRegistry() {
		listeners = new ActivityAwareListener();
	}

	public void addListener(EventListener listener) {
		listeners.addListener(listener);
	}

	public void removeListener(EventListener listener) {
		listeners.removeListener(listener);
	}

	@Override
	protected void onChanged() {
		listeners.fireEvent(this, SET_MODIFIED_EVENT);
	}

}
