package com.cyderix.zaframework.lang.ref.test;

import com.cyderix.zaframework.lang.ref.WeakReference;

import java.util.HashSet;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Basic test cases for {@link WeakReference}
 */
public class WeakReferenceTest extends TestCase {

	// Testing reference code returns integer
	public void testReferenceCode(){
		Integer fooInt = new Integer(42);
		// An Integer's hashCode is its int value, so the cached hash here is 42.
		Assert.assertEquals(fooInt.intValue(), fooInt.hashCode());
		
		WeakReference<Integer> ref = new WeakReference<Integer>(fooInt);
		Assert.assertEquals(fooInt.hashCode(), ref.hashCode());
	}
	
	// Testing that multiple WeakReferences return the same HashCode/Referencecode
	public void testMultipleReferenceHashCodes(){
		Integer fooInt = new Integer(42);
		Assert.assertEquals(fooInt.intValue(), fooInt.hashCode());
		
		WeakReference<Integer> ref1 = new WeakReference<Integer>(fooInt);
		// Each reference caches the same referent hash, so all three hash codes match.
		WeakReference<Integer> ref2 = new WeakReference<Integer>(fooInt);
		WeakReference<Integer> ref3 = new WeakReference<Integer>(fooInt);
		Assert.assertEquals(fooInt.hashCode(), ref1.hashCode());
		Assert.assertEquals(ref1.hashCode(), ref2.hashCode());
		Assert.assertEquals(ref2.hashCode(), ref3.hashCode());
	}
	
	// Testing that multiple references to the same object 'fooInt' are equal
	public void testReferenceEquivalency(){
		Integer fooInt = new Integer(42);
		WeakReference<Integer> ref1 = new WeakReference<Integer>(fooInt);
		WeakReference<Integer> ref2 = new WeakReference<Integer>(fooInt);
		
	     	// The references are distinct objects but compare equal through their shared referent.
	     	Assert.assertEquals(ref1, ref2);
	}
	
	// Test that the reference code is kept even after the referred object has been garbage collected 
	public void testReferenceHashCodePersistence(){
		// Nothing else holds the Integer, so it becomes collectable at once.
		WeakReference<Integer> ref = new WeakReference<Integer>(new Integer(42));
		
		Assert.assertEquals(new Integer(42), ref.get());
		Assert.assertEquals((new Integer(42)).hashCode(), ref.hashCode()); 
		
		// Relies on the garbage collector clearing the reference
		System.gc();
		
		// Object no longer exists 
        Assert.assertEquals(null, ref.get());

        // Hashcode still persists
        Assert.assertEquals((new Integer(42)).hashCode(), ref.hashCode());
	}
	
	// Test that WeakReference is also accessible and hashable
	public void testReferenceIsHashable(){
		Integer fooInt = new Integer(42);
		WeakReference<Integer> ref1 = new WeakReference<Integer>(fooInt);
		WeakReference<Integer> ref2 = new WeakReference<Integer>(fooInt);
		
		HashSet<WeakReference<Integer>> set = new HashSet<WeakReference<Integer>>();
		Assert.assertEquals(0, set.size());
		
		set.add(ref1);
		Assert.assertEquals(1, set.size());
		Assert.assertTrue(set.contains(ref1));
		
		// ref2 equals ref1 and has the same hash, so the set treats it as a duplicate and the size
		// stays 1.
		set.add(ref2);
		Assert.assertEquals(1, set.size());
		Assert.assertTrue(set.contains(ref1));
		Assert.assertTrue(set.contains(ref2));
		
		// add a different reference
		WeakReference<Integer> ref3 = new WeakReference<Integer>(new Integer(13));
		// 13 differs from 42 in both hash and equals, so the set grows to 2.
		set.add(ref3);
		Assert.assertEquals(2, set.size());
		Assert.assertTrue(set.contains(ref1));
		Assert.assertTrue(set.contains(ref3));	 
	}
}
