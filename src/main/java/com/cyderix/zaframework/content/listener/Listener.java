/*
 * Callback type that ListenerManager calls with each Update it dispatches.
 */
package com.cyderix.zaframework.content.listener;

public interface Listener {
	public void update(Update anUpdate);
}
