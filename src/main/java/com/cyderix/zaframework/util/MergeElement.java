package com.cyderix.zaframework.util;

/**
 * When an element already stored in ZAHashMap implements this, a new element with the same key is
 * merged into it instead of replacing it.
 */
public interface MergeElement<T> {
	/**
	 * Merge element with another of the same type.
	 * @param e element to be merged.
	 * @return merged result.
	 */
	public T merge(T e);
}
