/*
 * Exercises SetStore with Integer elements, checking after each change both the contents and how
 * many times a registered listener was notified. Each test builds a fresh store and, where needed,
 * registers a counting listener before changing anything. It then asserts size, membership and
 * call count. The expected counts pin one notification per add or remove call and one for each
 * addAll, removeAll, retainAll or clear call, however many elements that call touches. A last test
 * checks that two listeners each receive the same notification.
 */
package com.cyderix.zaframework.content.stores.test;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.SetStore;

import java.util.ArrayList;
import java.util.HashSet;

import junit.framework.Assert;
import junit.framework.TestCase;

/**
 * Set Store Tests.
 * 
 */
@SuppressWarnings({ "ucd" })
public class SetStoreTest extends TestCase {
	
	// Counts update calls and ignores the Update passed in, so the tests can check only how many
	// notifications the store sends.
	@SuppressWarnings("unused")
	private class MockListener implements Listener {
		
		private int updateCount;
		
		public MockListener() {
			this.updateCount = 0;
		}
		
		@Override
		public void update(final Update anUpdate) {
			this.updateCount++;
		}
		
		public int getUpdateCount() {
			return this.updateCount;
		}
		
	}
	
	// An empty subclass that fixes the element type to Integer; all the behaviour under test comes
	// from SetStore.
	@SuppressWarnings("unused")
	private class MockSetStore extends SetStore<Integer> {}
	
	// A single add with one listener registered should give size 1, the element present and
	// exactly one notification.
	public void testAdd() {
		final MockSetStore mockSetStore = new MockSetStore();
		Assert.assertEquals(0, mockSetStore.size());
		
		final MockListener mockListener1 = new MockListener();
		// The listener is registered before any change, so every update from the store is counted.
		mockSetStore.addListener(mockListener1);
		
		final Integer add1 = new Integer(42);
		mockSetStore.add(add1);
		Assert.assertEquals(1, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertEquals(1, mockListener1.getUpdateCount());
	}
	
	// Three separate adds should give three notifications, one per call. Each earlier element must
	// still be present as later ones arrive.
	public void testAddMultiple() {
		final MockSetStore mockSetStore = new MockSetStore();
		Assert.assertEquals(0, mockSetStore.size());
		
		final MockListener mockListener1 = new MockListener();
		mockSetStore.addListener(mockListener1);
		
		final Integer add1 = new Integer(42);
		mockSetStore.add(add1);
		Assert.assertEquals(1, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		
		final Integer add2 = new Integer(13);
		mockSetStore.add(add2);
		Assert.assertEquals(2, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add2));
		
		final Integer add3 = new Integer(747);
		mockSetStore.add(add3);
		Assert.assertEquals(3, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add2));
		Assert.assertTrue(mockSetStore.contains(add3));
		
		Assert.assertEquals(3, mockListener1.getUpdateCount());
	}
	
	// Unlike three separate adds, one addAll of three elements is expected to notify once.
	public void testAddAll() {
		final MockSetStore mockSetStore = new MockSetStore();
		Assert.assertEquals(0, mockSetStore.size());
		
		final MockListener mockListener1 = new MockListener();
		mockSetStore.addListener(mockListener1);
		
		final ArrayList<Integer> numbers = new ArrayList<Integer>();
		
		final Integer add1 = new Integer(42);
		numbers.add(add1);
		final Integer add2 = new Integer(13);
		numbers.add(add2);
		final Integer add3 = new Integer(747);
		numbers.add(add3);
		mockSetStore.addAll(numbers);
		
		Assert.assertEquals(3, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add2));
		Assert.assertTrue(mockSetStore.contains(add3));
		
		// This single count is the difference from testAddMultiple, where the same three values
		// gave 3.
		Assert.assertEquals(1, mockListener1.getUpdateCount());
	}
	
	// No listener is registered here; only size and membership after three adds are checked.
	public void testGetAll() {
		final MockSetStore mockSetStore = new MockSetStore();
		Assert.assertEquals(0, mockSetStore.size());
		
		final Integer add1 = new Integer(42);
		mockSetStore.add(add1);
		final Integer add2 = new Integer(13);
		mockSetStore.add(add2);
		final Integer add3 = new Integer(747);
		mockSetStore.add(add3);
		
		Assert.assertEquals(3, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add2));
		Assert.assertTrue(mockSetStore.contains(add3));
	}
	
	// Expects one notification for the addAll and one for each of the three removes, 4 in all.
	public void testRemove() {
		final MockSetStore mockSetStore = new MockSetStore();
		Assert.assertEquals(0, mockSetStore.size());
		
		final MockListener mockListener1 = new MockListener();
		mockSetStore.addListener(mockListener1);
		
		final ArrayList<Integer> numbers = new ArrayList<Integer>();
		
		final Integer add1 = new Integer(42);
		numbers.add(add1);
		final Integer add2 = new Integer(13);
		numbers.add(add2);
		final Integer add3 = new Integer(747);
		numbers.add(add3);
		mockSetStore.addAll(numbers);
		
		Assert.assertEquals(3, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add2));
		Assert.assertTrue(mockSetStore.contains(add3));
		
		// A separate Integer instance equal to add2 by value, so removal is expected to match on
		// equals, not on being the same object.
		final Integer remove1 = new Integer(13);
		mockSetStore.remove(remove1);
		Assert.assertEquals(2, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add3));
		
		final Integer remove2 = new Integer(747);
		mockSetStore.remove(remove2);
		Assert.assertEquals(1, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		
		final Integer remove3 = new Integer(42);
		mockSetStore.remove(remove3);
		// After the third remove the store should be empty again, with size back to 0.
		Assert.assertEquals(0, mockSetStore.size());
		
		Assert.assertEquals(4, mockListener1.getUpdateCount());
	}
	
	// Removes three of six elements in one call. The expected count of 2 is one for the addAll
	// plus one for the removeAll.
	public void testRemoveAll() {
		final MockSetStore mockSetStore = new MockSetStore();
		Assert.assertEquals(0, mockSetStore.size());
		
		final MockListener mockListener1 = new MockListener();
		mockSetStore.addListener(mockListener1);
		
		final ArrayList<Integer> numbers = new ArrayList<Integer>();
		
		final Integer add1 = new Integer(42);
		numbers.add(add1);
		final Integer add2 = new Integer(13);
		numbers.add(add2);
		final Integer add3 = new Integer(747);
		numbers.add(add3);
		final Integer add4 = new Integer(1983);
		numbers.add(add4);
		final Integer add5 = new Integer(1);
		numbers.add(add5);
		final Integer add6 = new Integer(29);
		numbers.add(add6);
		mockSetStore.addAll(numbers);
		
		Assert.assertEquals(6, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add2));
		Assert.assertTrue(mockSetStore.contains(add3));
		Assert.assertTrue(mockSetStore.contains(add4));
		Assert.assertTrue(mockSetStore.contains(add5));
		Assert.assertTrue(mockSetStore.contains(add6));
		
		// The set to remove holds 13, 747 and 1, leaving 42, 1983 and 29 in the store.
		final HashSet<Integer> hashsetToRemove = new HashSet<Integer>();
		hashsetToRemove.add(add2);
		hashsetToRemove.add(add3);
		hashsetToRemove.add(add5);
		mockSetStore.removeAll(hashsetToRemove);
		Assert.assertEquals(3, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add4));
		Assert.assertTrue(mockSetStore.contains(add6));
		
		Assert.assertEquals(2, mockListener1.getUpdateCount());
	}
	
	// retainAll should keep only the elements also found in the given set, here 13, 747 and 1, and
	// drop the other three.
	public void testRetainAll() {
		final MockSetStore mockSetStore = new MockSetStore();
		Assert.assertEquals(0, mockSetStore.size());
		
		final MockListener mockListener1 = new MockListener();
		mockSetStore.addListener(mockListener1);
		
		final ArrayList<Integer> numbers = new ArrayList<Integer>();
		
		final Integer add1 = new Integer(42);
		numbers.add(add1);
		final Integer add2 = new Integer(13);
		numbers.add(add2);
		final Integer add3 = new Integer(747);
		numbers.add(add3);
		final Integer add4 = new Integer(1983);
		numbers.add(add4);
		final Integer add5 = new Integer(1);
		numbers.add(add5);
		final Integer add6 = new Integer(29);
		numbers.add(add6);
		mockSetStore.addAll(numbers);
		
		Assert.assertEquals(6, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add2));
		Assert.assertTrue(mockSetStore.contains(add3));
		Assert.assertTrue(mockSetStore.contains(add4));
		Assert.assertTrue(mockSetStore.contains(add5));
		Assert.assertTrue(mockSetStore.contains(add6));
		
		final HashSet<Integer> hashsetToRetain = new HashSet<Integer>();
		hashsetToRetain.add(add2);
		hashsetToRetain.add(add3);
		hashsetToRetain.add(add5);
		mockSetStore.retainAll(hashsetToRetain);
		Assert.assertEquals(3, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add2));
		Assert.assertTrue(mockSetStore.contains(add3));
		Assert.assertTrue(mockSetStore.contains(add5));
		
		// One notification for the addAll and one for the retainAll, even though three elements
		// were dropped.
		Assert.assertEquals(2, mockListener1.getUpdateCount());
	}
	
	// Two adds followed by clear are expected to give 3 notifications, so clearing two elements
	// counts as a single update.
	public void testClear() {
		final MockSetStore mockSetStore = new MockSetStore();
		Assert.assertEquals(0, mockSetStore.size());
		
		final MockListener mockListener1 = new MockListener();
		mockSetStore.addListener(mockListener1);
		
		final Integer add1 = new Integer(42);
		mockSetStore.add(add1);
		final Integer add2 = new Integer(13);
		mockSetStore.add(add2);
		Assert.assertEquals(2, mockSetStore.size());
		Assert.assertTrue(mockSetStore.contains(add1));
		Assert.assertTrue(mockSetStore.contains(add2));
		
		mockSetStore.clear();
		Assert.assertEquals(0, mockSetStore.size());
		Assert.assertEquals(3, mockListener1.getUpdateCount());
	}
	
	// Both listeners start at 0, and a single add should raise each of them to exactly 1, so every
	// registered listener is expected to be told of the change.
	public void testMultipleListeners() {
		final MockSetStore mockSetStore = new MockSetStore();
		final MockListener mockListener1 = new MockListener();
		mockSetStore.addListener(mockListener1);
		final MockListener mockListener2 = new MockListener();
		mockSetStore.addListener(mockListener2);
		Assert.assertEquals(0, mockListener1.getUpdateCount());
		Assert.assertEquals(0, mockListener2.getUpdateCount());
		
		final Integer add1 = new Integer(42);
		mockSetStore.add(add1);
		
		Assert.assertEquals(1, mockListener1.getUpdateCount());
		Assert.assertEquals(1, mockListener2.getUpdateCount());
	}
	
}
