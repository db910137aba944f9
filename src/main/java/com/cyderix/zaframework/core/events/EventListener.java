package com.cyderix.zaframework.core.events;

public interface EventListener {

	/**
	 * Receives each Event dispatched by ActivityAwareListener, once per dispatch.
	 */
	public void onEvent(Event event);
}
