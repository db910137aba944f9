package com.cyderix.zaframework.collections;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A class representing an observable map.
 * This class differs from traditional map in that
 * it notifies subclasses through onKeyChanged()
 * when content is changed.
 * Also, instead of associating values to keys, this class
 * associates elements that belong to an instance of the
 * Keyed interface.
 *
 */
public abstract class ObservableMap<E extends Keyed> implements Map<Object, E> {

    /**
     * ConcurrentHashMap rejects null keys and values, so elements must return a non-null key.
     */
    private final ConcurrentHashMap<Object, E> entries;

    public ObservableMap() {
        super();
        this.entries = new ConcurrentHashMap<Object, E>();
    }

    @Override
    public boolean isEmpty() {
        return this.entries.isEmpty();
    }

    @Override
    public int size() {
        return this.entries.size();
    }

    @Override
    public boolean containsKey(Object key) {
        return this.entries.containsKey(key);
    }

    @Override
    public boolean containsValue(Object object) {
        return this.entries.containsValue(object);
    }

    @Override
    public Set<Object> keySet() {
        // The key set is a live view of the backing map; removals through it notify listeners.
        return new AbstractSet<Object>() {
            @Override
            public Iterator<Object> iterator() {
                final Iterator<Object> it = entries.keySet().iterator();
                return new Iterator<Object>() {
                    private Object last;
                    @Override
                    public boolean hasNext() { return it.hasNext(); }
                    @Override
                    public Object next() { return last = it.next(); }
                    @Override
                    public void remove() { it.remove(); onKeyChanged(last); }
                };
            }
            @Override
            public int size() { return entries.size(); }
            @Override
            public boolean contains(Object o) { return entries.containsKey(o); }
            @Override
            public boolean remove(Object o) { return removeElement(o) != null; }
        };
    }

    @Override
    public Collection<E> values() {
        return Collections.unmodifiableCollection(this.entries.values());
    }

    /**
     * Gets the element with the given key.
     * @param key the key associated with the element.
     * @return the element associated with key
     */
    public E getElement(Object key) {
        // ConcurrentHashMap.get throws on null, so a null key is answered with null here.
        if (key == null) {
            return null;
        }
        return this.entries.get(key);
    }

    @Override
    public E get(Object key) {
        return this.getElement(key);
    }

    /**
     * Puts an element with the specified key.
     * @param element The element to put.
     * @return The previous element associated with the same key, if any.
     * @throws IllegalArgumentException if element.getKey() is not equivalent to key.
     */
    public E putChecked(Object key, E element) {

        // If key and element.getKey() aren't both null, throw IllegalArgumentException if element.getKey() isn't equivalent to key.
        if (key != null && !key.equals(element.getKey()) || key == null && element.getKey() != null) {
            throw new IllegalArgumentException("Provided key is not equivalent to element.getKey(). Did you mean to use put(E element) instead?");
        }

        // Only keys equal to element.getKey() reach this point, so storage always uses the
        // element's own key.
        return this.putElement(element);
    }

    /**
     * Puts an element using the key returned from element.getKey().
     * @param element The element to put.
     * @return The previous element associated with the same key, if any.
     */
    public E putElement(E element) {

        // When the stored element is Mergeable, it merges with the incoming one and the result
        // replaces it. The return value is the element that was stored before, not the merged one.
        E previousElement;

        // Look for an existing element.
        E existingElement = this.entries.get(element.getKey());

        // Use the merge method if implemented by both elements.
        if (existingElement != null && existingElement instanceof Mergeable<?>) {
            @SuppressWarnings("unchecked")
			E mergedElement =  ((Mergeable<E>)existingElement).merge(element);
            previousElement = this.entries.put(element.getKey(), mergedElement);
        } else {
            previousElement = this.entries.put(element.getKey(), element);
        }
        // Listeners are notified after the element is stored, even when the merge left the value
        // unchanged.
        this.onKeyChanged(element.getKey());

        return previousElement;
    }

    @SuppressWarnings("unchecked")
    @Override
    public E put(Object key, E element) {
        return this.putChecked(key, element);
    }

    @Override
    public void putAll(Map<? extends Object, ? extends E> contents) {

        // If key and element.getKey() aren't both null, throw IllegalArgumentException if element.getKey() isn't equivalent to key.
        for (Object key : contents.keySet()) {
            // Every entry is checked before any is stored, so one mismatched key throws with the
            // map unchanged. A null element throws NullPointerException.
            Keyed element = contents.get(key);
            if (key != null && !key.equals(element.getKey()) || key == null && element.getKey() != null) {
                throw new IllegalArgumentException("Provided key is not equivalent to element.getKey() for one more elements in the provided map. Did you mean to use putAll(Collection<? extends E> elements) instead?");
            }
        }

        this.putAllElements(contents.values());
    }

    /**
     * Puts multiple elements.
     * @param elements The elements to put into the map. Elements will
     *        use the keys provided by each element's getKey() method.
     */
    public void putAllElements(Collection<? extends E> elements) {

        // Keys are collected so each one is notified once, after all elements are stored. A key
        // repeated in the input merges in order but is notified once.
        Set<Object> keysChanged = new HashSet<Object>();

        for (E newElement : elements) {
            keysChanged.add(newElement.getKey());

            // Put new entry. If existing element for target key, and the existing element is an implementation of Mergeable, merge both elements.
            E existingElement = this.entries.get(newElement.getKey());

            if (existingElement != null && existingElement instanceof Mergeable<?>) {
                @SuppressWarnings("unchecked")
				E mergedElement = ((Mergeable<E>)existingElement).merge(newElement);
                this.entries.put(newElement.getKey(), mergedElement);
            } else {
                this.entries.put(newElement.getKey(), newElement);
            }
        }

        for (Object key : keysChanged) {
            this.onKeyChanged(key);
        }

    }

    public E removeElement(Object key) {

        // Remove the element with key.
        E removedElement = this.entries.remove(key);
        // Removing an absent key sends no notification.
        if (removedElement != null) {
            this.onKeyChanged(key);
        }

        // Return the removed element.
        return removedElement;
    }

    @Override
    public E remove(Object key) {
        return this.removeElement(key);
    }

    /**
     * Removes all mappings except mappings for the keys provided.
     * @param keys the keys of the mappings to retain.
     */
    public void retainOnly(Collection<?> keys) {

        // Remove all keys not contained in keys.
        HashSet<Object> keysToRemove = new HashSet<Object>(this.entries.keySet());
        // Keys are copied first so removal does not walk the live key set. Each removed key is
        // notified separately.
        keysToRemove.removeAll(keys);
        for (Object keyToRemove : keysToRemove) {
            this.removeElement(keyToRemove);
        }
    }

    @Override
    public void clear() {
        // Every key is removed one by one, so clear notifies each key instead of sending a single
        // event.
        HashSet<Object> keysToRemove = new HashSet<Object>(this.entries.keySet());
        for (Object keyToRemove : keysToRemove) {
            this.removeElement(keyToRemove);
        }
    }

    @Override
    public Set<Map.Entry<Object, E>> entrySet() {
        // Entry access is not supported.
        throw new UnsupportedOperationException();
    }

    /**
     * Called when the element(s) associated with a key have changed.
     * @param key the key whose associated element has changed.
     */
    protected abstract void onKeyChanged(Object key);
}
