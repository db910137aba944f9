/*
 * Wraps a HashSet as a Set whose add, remove, retain, replace and clear methods call the subclass
 * hook notifyObserversElementsChanged only when the contents change. Reads pass straight through,
 * and iterator gives a read-only view, so each change has to go through the notifying methods.
 */
package com.cyderix.zaframework.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class ZAHashSet<E> implements Set<E> {
	private final HashSet<E> elements = new HashSet<E>();

	public boolean isEmpty() {
		return this.elements.isEmpty();
	}

	public int size() {
		return this.elements.size();
	}

	public boolean contains(Object object) {
		return this.elements.contains(object);
	}

	public boolean containsAll(Collection< ? > collection) {
		return this.elements.containsAll(collection);
	}

	public Object[] toArray() {
		return this.elements.toArray();
	}

	public <T> T[] toArray(T[] array) {
		return this.elements.toArray(array);
	}

	/**
	 * Adding an element that is already present returns false and does not notify.
	 */
	public boolean add(E e) {
		boolean modified = this.elements.add(e);
		if(modified) {
			this.notifyObserversElementsChanged();
		}
		return modified;
	}

	public boolean addAll(Collection<? extends E> collection) {
		boolean modified = this.elements.addAll(collection);
		if(modified) {
			this.notifyObserversElementsChanged();
		}
		return modified;
	}

	public boolean remove(Object object) {
		boolean modified = this.elements.remove(object);
		if(modified) {
			this.notifyObserversElementsChanged();
		}
		return modified;
	}

	public boolean removeAll(Collection<?> collection) {
		boolean modified = this.elements.removeAll(collection);
		if(modified) {
			this.notifyObserversElementsChanged();
		}
		return modified;
	}

	public boolean retainAll(Collection<?> collection) {
		boolean modified = this.elements.retainAll(collection);
		if(modified) {
			this.notifyObserversElementsChanged();
		}
		return modified;
	}

	/**
	 * Clears and refills with a single notification; a set that was not empty notifies even when
	 * the new contents are the same.
	 */
	public void replaceAll(Collection< ? extends E> collection) {
		boolean modified = false;
		if(this.elements.size() > 0) {
			// Only clear when prior elements exist, so modified reflects an actual change.
			this.elements.clear();
			modified = true;
		}

		modified |= this.elements.addAll(collection);
		
		if(modified) {
			this.notifyObserversElementsChanged();
		}
	}
	
	/**
	 * Clearing an empty set does not notify.
	 */
	public void clear() {
		if(this.elements.size() != 0) {
			this.elements.clear();
			this.notifyObserversElementsChanged();
		}
	}

	/**
	 * The view is live, so changing the set during iteration makes the HashSet iterator throw
	 * ConcurrentModificationException.
	 */
	public Iterator<E> iterator() {
		return Collections.unmodifiableSet(this.elements).iterator();
	}

	protected abstract void notifyObserversElementsChanged();
}
