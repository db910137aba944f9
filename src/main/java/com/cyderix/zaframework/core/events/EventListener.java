package com.cyderix.zaframework.core.events;

public interface EventListener {

	/**
	 * Receives each Event2 dispatched by ActivityAwareListener, once per dispatch.
	 */
	public void onEvent(Event2 event);
}
