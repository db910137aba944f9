/*
 * A ZAArrayList that tells its weakly held listeners when its elements change, by answering the
 * base class's change hook with an update whose sender is the list, whose event is
 * UPDATE_EVENT_LIST_MODIFIED and whose data is null.
 */
package com.cyderix.zaframework.content.stores;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.util.ZAArrayList;

public class ListStore<E> extends ZAArrayList<E>{
	
	/**
	 * Prefixing the canonical class name keeps this event string distinct from plain event names.
	 */
	public static final String UPDATE_EVENT_LIST_MODIFIED = ListStore.class.getCanonicalName() + ".UPDATE_EVENT_LIST_MODIFIED"; 
	
	private ListenerManager listenerManager = new ListenerManager();

	public void addListener(Listener listener){
		listenerManager.addListener(listener);
	}

	public void removeListener(Listener listener){
		listenerManager.removeListener(listener);
	}
	
	public void removeAllListeners(){
		listenerManager.removeAllListeners();
	}
	
	public void cleanup(){
		// Listeners go first, so this clear notifies no one.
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
	protected void notifyObserversElementsChanged(){
		listenerManager.updateListeners(this, UPDATE_EVENT_LIST_MODIFIED);
	}
}
