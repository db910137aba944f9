package com.cyderix.zaframework.core.events;

import com.cyderix.zaframework.lang.ref.WeakReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds listeners by weak reference so that activities coming on and off the
 * stack are not kept alive by this registry.
 */
public class ActivityAwareListener {

	private final HashSet<WeakReference<EventListener>> listeners = new HashSet<>();

	/**
	 * Returns a set populated with all live listeners. The returned set is a
	 * copy so that you can safely iterate through it, where listeners may be
	 * modified during iteration.
	 */
	public Set<EventListener> getListeners() {
		// Dead references are dropped first, so the snapshot holds only live listeners.
		purgeCollected();
		HashSet<EventListener> listenerSet = new HashSet<>();
		for (WeakReference<EventListener> listenerRef : listeners) {
			EventListener listener = listenerRef.get();
			if (listener != null) {
				listenerSet.add(listener);
			}
		}
		return listenerSet;
	}

	public void addListener(EventListener listener) {
		// Purging runs even when the listener is null; a null listener is then ignored.
		purgeCollected();
		if (listener == null) {
			return;
		}
		WeakReference<EventListener> listenerRef = new WeakReference<>(listener);
		listeners.add(listenerRef);
	}


	/**
	 * Convenience method for firing an event to all listeners.
	 */
	public void fireEvent(Object source, Object key) {
		fireEvent(source, key, null);
	}


	public void fireEvent(Object source, Object key, Object extra) {
		Event event = new Event(source, key, extra);
		dispatch(event);
	}

	/**
	 * Dispatch event to all listeners.
	 */
	public void dispatch(Event event) {

		// Iterates a snapshot, so a callback may register or unregister listeners; ones added now
		// miss this event.
		for (EventListener listener : getListeners()) {

			listener.onEvent(event);
		}
	}



	/**
	 * Removes reference to a listener.
	 */
	public void removeListener(EventListener listener) {
		purgeCollected();

		WeakReference<EventListener> listenerRef = new WeakReference<>(listener);
		listeners.remove(listenerRef);
	}

	public void clear() {
		// Drops every registration at once without checking liveness.
		listeners.clear();
	}

	public void purgeCollected() {
		Iterator<WeakReference<EventListener>> item = listeners.iterator();
		while (item.hasNext()) {
			WeakReference<EventListener> listenerRef = item.next();
			EventListener listener = listenerRef.get();
			if (listener == null) {
				// Removal goes through the iterator to avoid ConcurrentModificationException.
				item.remove();
			}
		}
	}
}
