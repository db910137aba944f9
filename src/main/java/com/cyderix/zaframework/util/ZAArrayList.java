/*
 * Wraps an ArrayList as a List whose mutators call the subclass hook
 * notifyObserversElementsChanged after a change. Methods that report whether anything changed
 * notify only when it did. Index-based add, set and remove, sort, and the operator form of
 * replaceAll notify on every call that does not throw. Callers get no writable handle on the
 * backing list: subList and listIterator return read-only views, and iterator walks a copy.
 */
package com.cyderix.zaframework.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.function.UnaryOperator;

public abstract class ZAArrayList<E> implements List<E> {
	private final ArrayList<E> elements = new ArrayList<E>();
	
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

	public int indexOf(Object object) {
		return this.elements.indexOf(object);
	}

	public int lastIndexOf(Object object) {
		return this.elements.lastIndexOf(object);
	}
	
	public E get(int location) {
		return this.elements.get(location);
	}
	
	/**
	 * Returns null for an empty list instead of throwing, so a null result can also mean the
	 * stored element is null.
	 */
	public E getFirst() {
		return this.size() == 0 ? null : this.get(0);
	}

	public E getLast() {
		return this.size() == 0 ? null : this.get(this.size() - 1);
	}

	/**
	 * The view is read-only but still backed by the list, so a later structural change through
	 * this class makes it fail on use.
	 */
	public List<E> subList(int start, int end) {
		return Collections.unmodifiableList(this.elements.subList(start, end));
	}

	public Object[] toArray() {
		return this.elements.toArray();
	}

	public <T> T[] toArray(T[] array) {
		return this.elements.toArray(array);
	}



	public void add(int location, E element) {
		this.elements.add(location, element);
		this.notifyObserversElementsChanged();
	}

	public boolean add(E element) {
		boolean modified = this.elements.add(element);
		if(modified) {
			this.notifyObserversElementsChanged();
		}
		return modified;
	}

	public boolean addAll(int location, Collection<? extends E> collection) {
		boolean modified = this.elements.addAll(location, collection);
		if(modified) {
			this.notifyObserversElementsChanged();
		}
		return modified;
	}

	public boolean addAll(Collection< ? extends E> collection) {
		boolean modified = this.elements.addAll(collection);
		if(modified) {
			this.notifyObserversElementsChanged();
		}
		return modified;
	}

	public E set(int location, E element) {
		E result = this.elements.set(location, element);
		this.notifyObserversElementsChanged();
		return result;
	}

	public E remove(int location) {
		// An out-of-range index throws from the backing list before the hook runs, so failed calls
		// never notify.
		E result = this.elements.remove(location);
		this.notifyObserversElementsChanged();
		return result;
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
	 * Swaps the whole contents with a single notification, not one from clear and another from
	 * addAll.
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
	
	public void clear() {
		if(this.elements.size() != 0) {
			this.elements.clear();
			this.notifyObserversElementsChanged();
		}
	}

	public Iterator<E> iterator() {
		return new ZAArrayListIterator();
	}

	public ListIterator<E> listIterator() {
		return Collections.unmodifiableList(this.elements).listIterator();
	}

	@Override
	public ListIterator<E> listIterator(int location) {
		return Collections.unmodifiableList(this.elements).listIterator(location);
	}

	@Override
	public void sort(Comparator<? super E> comparator) {
		// Notifies even when the order is unchanged.
		this.elements.sort(comparator);
		this.notifyObserversElementsChanged();
	}

	@Override
	public void replaceAll(UnaryOperator<E> operator) {
		this.elements.replaceAll(operator);
		this.notifyObserversElementsChanged();
	}
	
	/**
	 * Iterates over a copy taken at creation, so the list can change, and observers be notified,
	 * during a loop without breaking it, and the loop does not see those changes.
	 */
	private class ZAArrayListIterator implements Iterator<E> {
		private ArrayList<E> elements;
		private int remaining;

		public ZAArrayListIterator() {
			super();

			this.elements = new ArrayList<E>(ZAArrayList.this.elements);
			this.remaining = this.elements.size();
		}

		@Override
		public boolean hasNext() {
			return this.remaining != 0;
		}

		@Override
		public E next() {
			if(!this.hasNext()) {
				throw new NoSuchElementException();
			}

			// remaining counts down from the size, so with three elements the index runs 3-3, 3-2,
			// 3-1, that is 0, 1, 2.
			return this.elements.get(this.elements.size() - this.remaining--);
		}

		@Override
		public void remove() {
			// Removal has to go through the list's own methods, which are the ones that notify.
			throw new UnsupportedOperationException();
		}
	}
	
	protected abstract void notifyObserversElementsChanged();
}
