/*
 * Stores KeyElement values under their own getKey result and calls the subclass hook
 * notifyObserversElementChanged for each key written or removed. Every write ends in put(E) or
 * putAll(Collection): if the stored value is a MergeElement, the new element is merged into it and
 * the result is kept; otherwise the new element replaces it. The Map-style put and putAll first
 * check that each given key equals its element's key. Reads return read-only views, and entrySet
 * is not supported.
 */
package com.cyderix.zaframework.util;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ZAHashMap<E extends KeyElement> implements Map<Object, E> {
	private final HashMap<Object, E> elements = new HashMap<Object, E>();

	public boolean isEmpty() {
		return this.elements.isEmpty();
	}

	public int size() {
		return this.elements.size();
	}

	public boolean containsKey(Object key) {
		return this.elements.containsKey(key);
	}

	public boolean containsValue(Object e) {
		return this.elements.containsValue(e);
	}

	public Set<Object> keySet() {
		// This key set is a read-only view of the backing keys.
		return Collections.unmodifiableSet(this.elements.keySet());
	}

	public Collection<E> values() {
		return Collections.unmodifiableCollection(this.elements.values());
	}

	@SuppressWarnings("unchecked")
	public Set<Map.Entry<Object, E>> entrySet() {
		// Map default methods that walk entrySet, such as forEach, throw here as well.
		throw new UnsupportedOperationException();
	}

	public E get(Object key) {
		return this.elements.get(key);
	}

	@SuppressWarnings("unchecked")
	public Set<E> getAll(Collection< ? > keys) {
		Set<E> subset = new HashSet<E>();

		// Missing keys are skipped, and elements that are equal to each other collapse into one,
		// since the result is a set.
		for(Object key : keys) {
			E e = this.elements.get(key);

			if(e != null) {
				subset.add(e);
			}
		}

		return subset;
	}

	@SuppressWarnings("unchecked")
	public E put(Object key, E e) {
		// Throws unless key equals e.getKey(), with two nulls counting as equal; a null e throws
		// NullPointerException.
		if(!(key == null || key.equals(e.getKey())) || (key == null && e.getKey() != null)) {
			throw new IllegalArgumentException("Provided key is not equivalent to element.getKey(). Did you mean to use put(E element) instead?");
		}
		
		return this.put(e);
	}

	public void putAll(Map< ? extends Object, ? extends E> map) {
		Object key;
		E e;

		// Every pair is checked before anything is stored, so one bad key leaves the map
		// unchanged.
		for(Object keyObject : map.keySet()) {
			key = keyObject;
			e = map.get(key);

			if(!(key == null || key.equals(e.getKey())) || (key == null && e.getKey() != null)) {
				throw new IllegalArgumentException("Provided key is not equivalent to element.getKey() for one more elements in the provided map. Did you mean to use putAll(Collection<? extends E> elements) instead?");
			}
		}

		this.putAll(map.values());
	}

	public void putAll(Collection< ? extends E> elements) {
		E existingElement;
		E mergedElement;
		
		Set<Object> keys = new HashSet<Object>();

		// Two elements with the same key in one batch chain: the second merges into the first if
		// the first is a MergeElement.
		for(E e : elements) {
			keys.add(e.getKey());
			
			existingElement = this.elements.get(e.getKey());
			
			//Only merge when the existing value is a MergeElement
			if (existingElement != null && existingElement instanceof MergeElement<?>) {
				// Merge new element progressively with existing elements.
				@SuppressWarnings("unchecked")
				MergeElement<E> mergeableExistingElement = ((MergeElement<E>) existingElement);
				
				mergedElement = mergeableExistingElement.merge(e);
				this.elements.put(e.getKey(), mergedElement);
			} else {
				// No mergeable existing element; store the new element as is.
				this.elements.put(e.getKey(), e);
			}
		}

		// Observers hear once per distinct key after the whole batch is stored, so a1 and a2
		// sharing key a, plus b, give two calls.
		for(Object key : keys) {
			this.notifyObserversElementChanged(key);
		}
	}

	public E remove(Object key) {
		E e = this.elements.remove(key);

		if(e != null) {
			this.notifyObserversElementChanged(key);
		}

		return e;
	}

	public E put(E e) {
		E existingElement;
		E mergedElement;
		E result;
		
		existingElement = this.elements.get(e.getKey());
		
		//Only merge when the existing value is a MergeElement
		if (existingElement != null && existingElement instanceof MergeElement<?>) {
			// Merge new element progressively with existing element.
			@SuppressWarnings("unchecked")
			MergeElement<E> mergeableExistingElement = ((MergeElement<E>) existingElement);
			
			mergedElement = mergeableExistingElement.merge(e);
			// Returns the value held before this call, not the merge result, and notifies even
			// when nothing changed.
			result = this.elements.put(e.getKey(), mergedElement);
		} else {
			// No mergeable existing element; store the new element as is.
			result = this.elements.put(e.getKey(), e);
		}

		this.notifyObserversElementChanged(e.getKey());

		return result;
	}

	public void retainAll(Collection< ? > keys) {
		// Works on a copy of the keys, since removing while walking the live key set would throw;
		// each removal notifies on its own.
		Set<Object> keysToRemove = new HashSet<Object>(this.elements.keySet());

		keysToRemove.removeAll(keys);

		for(Object key : keysToRemove) {
			this.remove(key);
		}
	}
	
	public void clear() {
		Set<Object> keysToRemove = new HashSet<Object>(this.elements.keySet());

		// Clearing notifies once per key, not once overall.
		for(Object key : keysToRemove) {
			this.remove(key);
		}
	}
	
	protected abstract void notifyObserversElementChanged(Object key);
}
