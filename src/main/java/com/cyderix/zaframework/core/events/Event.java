/*
 * Holds an event's source, a key (returned by getType) and an extra value (returned by getData),
 * all set only by the constructor.
 */
package com.cyderix.zaframework.core.events;

public class Event {

	private Object source;
	private Object key;
	private Object extra;

	public Event(Object source, Object key, Object extra) {
		this.source = source;
		this.key = key;
		this.extra = extra;
	}

	public Object getSource() {
		return source;
	}

	public Object getType() {
		return key;
	}

	public Object getData() {
		return extra;
	}
}
