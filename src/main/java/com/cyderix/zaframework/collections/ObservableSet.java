/*
 * Keeps elements in a private HashSet and forwards each Set operation to it, calling the abstract
 * onChanged hook after a mutation that changes the contents. Adding an element already present,
 * removing an absent one or clearing an empty set sends no notification. Reading through iterator
 * gives a read-only view, so every change goes through the notifying methods.
 */
package com.cyderix.zaframework.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A class representing an observable set.
 * This class differs from traditional set in that
 * it notifies subclasses through onChanged()
 * when content is changed.
 *
 */
public abstract class ObservableSet<E> implements Set<E> {

    /**
     * Internal set of items.
     */
    private final HashSet<E> items;

    /**
     * Constructs an empty Set
     */
    public ObservableSet(){
        super();
        items = new HashSet<E>();
    }

    @Override
    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    @Override
    public int size() {
        return this.items.size();
    }

    @Override
    public boolean contains(Object object) {
        return this.items.contains(object);
    }

    @Override
    public boolean containsAll(Collection<?> collection) {
        return this.items.containsAll(collection);
    }

    @Override
    public Object[] toArray() {
        return this.items.toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return this.items.toArray(array);
    }

    @Override
    public boolean add(E object) {
        if (this.items.add(object)) {
            this.onChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        if (this.items.addAll(collection)) {
            this.onChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean remove(Object object) {
        if (this.items.remove(object)) {
            this.onChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        if (this.items.removeAll(collection)) {
            this.onChanged();
            return true;
        }
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        if (this.items.retainAll(collection)) {
            this.onChanged();
            return true;
        }
        return false;
    }

    @Override
    public void clear() {
        // Returning early keeps clearing an already empty set from sending a notification.
        if (this.items.size() == 0) {
            return;
        }
        this.items.clear();
        this.onChanged();
    }

    @Override
    public Iterator<E> iterator() {
        // Wrapping in an unmodifiable view makes the iterator's remove throw
        // UnsupportedOperationException, so removals must go through remove, which notifies.
        return Collections.unmodifiableSet(this.items).iterator();
    }

    @Override
    public boolean equals(Object object) {
        // Compares by contents, so this set equals any Set holding the same elements, consistent
        // with hashCode below, which also comes from items.
        return this.items.equals(object);
    }

    @Override
    public int hashCode() {
        return this.items.hashCode();
    }

    /**
     * Called directly after items has changed, so the subclass reads the new contents.
     */
    protected abstract void onChanged();

}
