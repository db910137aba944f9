/*
 * Keeps a set of weakly held Listener objects and delivers Update objects to them. Listing, adding
 * and removing first drop references whose get() returns null, and dispatch walks a copied set of
 * the live listeners.
 */
package com.cyderix.zaframework.content.listener;

import com.cyderix.zaframework.lang.ref.WeakReference;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ListenerManager{

	// listeners are held weakly so registering does not keep them alive
	private final HashSet<WeakReference<Listener>> listeners = new HashSet<WeakReference<Listener>>();
	
	/**
	 * Counts without cleanup, so collected listeners are counted until a later call drops them.
	 */
	public int getListenerCount() {
		return listeners.size();
	}
	
	public Set<Listener> getListeners(){
		cleanupDeadReferences();
		
		// A copy lets listeners add or remove during dispatch without altering the set being
		// iterated.
		HashSet<Listener> listenerSet = new HashSet<Listener>();
				
		for (WeakReference<Listener> listenerRef:listeners){
			listenerSet.add(listenerRef.get());
		}
		
		return listenerSet;
	}
	
	public void addListener(Listener listener){
		cleanupDeadReferences();
		if (listener != null){
			WeakReference<Listener> listenerRef = new WeakReference<Listener>(listener);
			listeners.add(listenerRef);
		}
	}
	
	public void updateListeners(Object sender, Object event){
		updateListeners(sender, event, null);
	}
	
	public void updateListeners(Object sender, Object event, Object data){
		updateListeners(new Update(sender, event, data));
	}
	
	public void updateListeners(Update anUpdate){
		for (Listener listener:getListeners()){
			listener.update(anUpdate);
		}
	}
	
	public void removeListener(Listener listener){
		cleanupDeadReferences();
		// A fresh reference must equal the stored one for this listener to be found.
		WeakReference<Listener> listenerRef = new WeakReference<Listener>(listener);
		listeners.remove(listenerRef);
	}

	public void removeAllListeners() {
		listeners.clear();
	}

	public void cleanupDeadReferences() {
		for(Iterator<WeakReference<Listener>> iterator = listeners.iterator(); iterator.hasNext(); ){
			Listener aListener = iterator.next().get();
			if (aListener == null){
				iterator.remove();
			}
		}
	}
}
