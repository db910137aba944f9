package com.cyderix.zaframework.lang.ref;

import java.lang.ref.ReferenceQueue;

/**
 * WeakReference whose equality compares the referred objects instead of the references,
 * and whose hash code is the referred object's hash code cached at construction, so it
 * stays the same after the object has been collected. <br>
 * 
 * @param <T> type of the referred object
 */
public class WeakReference<T> extends java.lang.ref.WeakReference<T> {
	
	/**
	 * The hash is cached at construction so that a reference kept in a hash set keeps its bucket
	 * after the referent is collected.
	 */
	private int hash; // cached hashcode

	public WeakReference(T referent) {
	    	super(referent);
		// A null referent throws NullPointerException here.
		hash = referent.hashCode();
	}

	public WeakReference(T referent, ReferenceQueue<? super T> q) {
		super(referent, q);
		hash = referent.hashCode();
	}

	@Override
	public boolean equals(Object o) {
	    	boolean equal = true;
		if (this == o) {
			equal = true;
		} else if (!(o instanceof WeakReference)) {
			equal = false;
		} else {
			T t = get();
	        	Object u = ((WeakReference) o).get();
			// Two cleared references compare equal, since both get() calls return null. A cleared
			// reference never equals a live one.
			if (t == u) {
				equal = true;
			} else if (t == null || u == null) {
				equal = false;
			} else {
				equal = t.equals(u);
			}
		}
		return equal;
	}
	
	@Override
	public int hashCode() {
		return hash;
	}
}
