/*
 * Keeps elements in a private ArrayList and forwards each List operation to it, calling the
 * abstract onChanged hook after mutations so a subclass can react. Mutators that return a boolean
 * call onChanged only when the backing list reports a change. Add at an index, set, remove by
 * index, sort and replaceAll call it whenever they return normally. Reads hand out copies or
 * read-only views: iterator walks a copy, and listIterator and subList wrap items unmodifiably.
 */
package com.cyderix.zaframework.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.function.UnaryOperator;

public abstract class ObservableList<E> implements List<E> {

    private final ArrayList<E> items;

    public ObservableList() {
        super();
        this.items = new ArrayList<E>();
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
    public int indexOf(Object object) {
        return this.items.indexOf(object);
    }

    @Override
    public int lastIndexOf(Object object) {
        return this.items.lastIndexOf(object);
    }

    @Override
    public E get(int index) {
        return this.items.get(index);
    }

    /**
     * Returns null for an empty list, so a null result cannot tell an empty list from one whose
     * first element is null; getLast below behaves the same way for the last element.
     */
    public E getFirst() {
        if (this.size() == 0) {
            return null;
        }
        return this.get(0);
    }

    public E getLast() {
        if (this.size() == 0) {
            return null;
        }
        return this.get(this.size()-1);
    }

    @Override
    public List<E> subList(int start, int end) {
        // The view is backed by items, so later changes to this list show through it, but writes
        // through the view throw UnsupportedOperationException.
        return Collections.unmodifiableList(this.items.subList(start, end));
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
    public void add(int index, E element) {
        this.items.add(index, element);
        this.onChanged();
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
    public boolean addAll(int index, Collection<? extends E> collection) {
        if (this.items.addAll(index, collection)) {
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
    public E set(int index, E element) {
        // Notifies even when the new element equals the old one; an out-of-range index throws from
        // the backing list before onChanged runs.
        E item = this.items.set(index, element);
        this.onChanged();
        return item;
    }

    @Override
    public E remove(int index) {
        E item = this.items.remove(index);
        this.onChanged();
        return item;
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

    /**
     * Replaces the contents with collection and notifies at most once, rather than once for the
     * clear and again for the add.
     */
    public void setAll(Collection<? extends E> collection) {
        boolean changed = false;
        if (this.items.size() > 0) {
            this.items.clear();
            changed = true;
        }

        // The non-short-circuit | keeps addAll running even when changed is already true. Example:
        // three items replaced by an empty collection give changed true and addAll false, so
        // onChanged fires once; an empty list given an empty collection fires nothing.
        if (this.items.addAll(collection) | changed) {
            this.onChanged();
        }
    }

    @Override
    public void clear() {
        // Returning early keeps clearing an already empty list from sending a notification.
        if (this.items.size() == 0) {
            return;
        }
        this.items.clear();
        this.onChanged();
    }

    @Override
    public Iterator<E> iterator() {
        return new SnapshotIterator();
    }

    @Override
    public ListIterator<E> listIterator() {
        return Collections.unmodifiableList(this.items).listIterator();
    }

    @Override
    public ListIterator<E> listIterator(int location) {
        return Collections.unmodifiableList(this.items).listIterator(location);
    }

    @Override
    public void sort(Comparator<? super E> comparator) {
        // Notifies even when the order does not change, for example on a list that is already
        // sorted.
        this.items.sort(comparator);
        this.onChanged();
    }

    @Override
    public void replaceAll(UnaryOperator<E> operator) {
        this.items.replaceAll(operator);
        this.onChanged();
    }

    /**
     * Called directly after items has been changed, so the subclass already sees the new contents
     * when it runs.
     */
    protected abstract void onChanged();

    /**
     * Inner class implementing the Iterator interface.
     * This implementation protects the list from external modification during iteration.
     */
    private class SnapshotIterator implements Iterator<E> {

        private ArrayList<E> mSnapshot;
        private int mRemaining;

        /**
         * Constructs a new SnapshotIterator.
         *
         */
        public SnapshotIterator() {
            super();
            // Copying here means later changes to the list do not reach this iterator and cannot
            // make it throw ConcurrentModificationException.
            mSnapshot = new ArrayList<E>(items);
            mRemaining = mSnapshot.size();
        }

        @Override
        public boolean hasNext(){
            return mRemaining != 0;
        }

        @Override
        public E next(){
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            // The index counts up as mRemaining counts down: with three items, remaining 3, 2, 1
            // reads indexes 0, 1, 2.
            int target = mSnapshot.size() - mRemaining;
            mRemaining--;
            return mSnapshot.get(target);
        }

        @Override
        public void remove(){
            throw new UnsupportedOperationException();
        }
    }

}
