package com.cyderix.zaframework.a.a;

public interface EventListener {

	/**
	 * Receives each Event2 dispatched by ActivityAwareListener, once per dispatch.
	 */
	public void onEvent(Event2 event);
}
