package com.cyderix.zaframework.util;

/**
 * Implemented by elements stored in ZAHashMap, which keys each element by this value.
 */
public interface KeyElement {
	/**
	 * @return value to be used as the key in class's storage mechanism.
	 */
	public Object getKey();
}
