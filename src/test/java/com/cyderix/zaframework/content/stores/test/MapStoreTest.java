/*
 * Tests MapStore, which keys each stored item by the value its getKey returns, together with its
 * listener registration. setUp builds a fresh store and three counting listeners but registers
 * only the first, store-wide. Each test therefore starts with one listener and adds or removes
 * others itself. Listeners added with a key are expected to hear only about puts of items with
 * that key. Store-wide listeners hear every put, including one that replaces an existing key.
 */
package com.cyderix.zaframework.content.stores.test;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.MapStore;
import com.cyderix.zaframework.util.KeyElement;

import junit.framework.Assert;
import junit.framework.TestCase;

public class MapStoreTest extends TestCase {

	/**
	 * The item's getKey returns the key field. The value field is a separate payload that the
	 * tests read back through get to see which put won for a key.
	 */
	private class MockMapStoreItem implements KeyElement {
		
		Integer key;
		Integer value;
		
		
		public Object getKey() {
			return key;
		}
		
		
		/**
		 * The int arguments are autoboxed into the Integer fields, so getKey returns an Integer
		 * that matches lookups such as containsKey(9).
		 */
		public MockMapStoreItem(int key, int value) {
			this.key = key;
			this.value = value;
		}		
	}

	  
	private class MockMapStore extends MapStore<MockMapStoreItem> {};

	
	/**
	 * Counts update calls and ignores the Update content.
	 */
	private class MockMapStoreListener implements Listener {

        private int updateCount = 0;

        public void update(Update anUpdate) {
        	
            updateCount++;
        }

        public int getUpdateCount() {
            return updateCount;
        }
    }
	
	
	private MockMapStore mockMapStore;
	private MockMapStoreListener mockMapStoreListener1;
	private MockMapStoreListener mockMapStoreListener2;
	private MockMapStoreListener mockMapStoreListener3;
	
	
	@Override
	public void setUp() throws Exception {
		
		super.setUp();
		
		mockMapStore = new MockMapStore();
		mockMapStoreListener1 = new MockMapStoreListener();
		mockMapStoreListener2 = new MockMapStoreListener();
		mockMapStoreListener3 = new MockMapStoreListener();
		// Only listener 1 is registered here. Listeners 2 and 3 stay detached until a test adds
		// them.
		mockMapStore.addListener(mockMapStoreListener1);
	}

	
	public void testInitialSize0() {
		
		Assert.assertEquals(0, mockMapStore.size());
		
	}
	
	
	public void testAddMockItemAndCheckUpdateCount() {
		
		mockMapStore.put(new MockMapStoreItem(9, 8));
		Assert.assertEquals(1, mockMapStore.size());
		Assert.assertTrue(mockMapStore.containsKey(9));
		Assert.assertEquals(1, mockMapStoreListener1.getUpdateCount());
		
	}
	
	
	public void testAddMultipleItemsAndCheckUpdateCount() {
		
		mockMapStore.put(new MockMapStoreItem(1, 8));
		mockMapStore.put(new MockMapStoreItem(2, 9));
		Assert.assertEquals(2, mockMapStore.size());
		Assert.assertTrue(mockMapStore.containsKey(1));
		Assert.assertTrue(mockMapStore.containsKey(2));
		Assert.assertEquals(Integer.valueOf(8), mockMapStore.get(1).value);
		Assert.assertEquals(Integer.valueOf(9), mockMapStore.get(2).value);
		Assert.assertEquals(2, mockMapStoreListener1.getUpdateCount());
	}

	
	/**
	 * Listeners added part way through see only later puts: listener 1 hears three, listener 2
	 * hears two and listener 3 hears one.
	 */
	public void testRemoveAllListeners() {
		
		mockMapStore.put(new MockMapStoreItem(1, 2));
		mockMapStore.addListener(mockMapStoreListener2);
		mockMapStore.put(new MockMapStoreItem(2, 3));
		mockMapStore.addListener(mockMapStoreListener3);
		mockMapStore.put(new MockMapStoreItem(3, 4));
		
		Assert.assertEquals(3, mockMapStore.size());
		
		Assert.assertEquals(3, mockMapStoreListener1.getUpdateCount());
		Assert.assertEquals(2, mockMapStoreListener2.getUpdateCount());
		Assert.assertEquals(1, mockMapStoreListener3.getUpdateCount());
		
		// After removeAllListeners, one more put (replacing key 3) must leave all three counts
		// unchanged.
		mockMapStore.removeAllListeners();
		mockMapStore.put(new MockMapStoreItem(3, 4));
		
		Assert.assertEquals(3, mockMapStoreListener1.getUpdateCount());
		Assert.assertEquals(2, mockMapStoreListener2.getUpdateCount());
		Assert.assertEquals(1, mockMapStoreListener3.getUpdateCount());
		
	}
	
	
	public void testRemoveIndividualListener() {
		
		mockMapStore.addListener(mockMapStoreListener2);
		mockMapStore.put(new MockMapStoreItem(1, 2));
		mockMapStore.put(new MockMapStoreItem(2, 3));
		// Listener 1 stops at the two puts it saw. Listener 2 keeps counting, reaching 3 here and
		// 4 after the repeated key-3 put.
		mockMapStore.removeListener(mockMapStoreListener1);
		mockMapStore.put(new MockMapStoreItem(3, 4));
		
		Assert.assertEquals(3, mockMapStore.size());
		
		Assert.assertEquals(2, mockMapStoreListener1.getUpdateCount());
		Assert.assertEquals(3, mockMapStoreListener2.getUpdateCount());
		
		mockMapStore.put(new MockMapStoreItem(3, 4));
		
		Assert.assertEquals(2, mockMapStoreListener1.getUpdateCount());
		Assert.assertEquals(4, mockMapStoreListener2.getUpdateCount());
		
	}
	
	
	public void testAddListenerForIndividualKey() {
		
		// Listener 2 is scoped to key 2 and listener 3 to key 3, while listener 1 stays
		// store-wide.
		mockMapStore.addListener(mockMapStoreListener2, 2);
		mockMapStore.addListener(mockMapStoreListener3, 3);
		
		mockMapStore.put(new MockMapStoreItem(1, 1));
		mockMapStore.put(new MockMapStoreItem(2, 2));
		// A second put with key 2 replaces the first, keeping the size at 2 and the value at 3. It
		// still notifies both listener 1 and the key-2 listener.
		mockMapStore.put(new MockMapStoreItem(2, 3));
		
		Assert.assertEquals(2, mockMapStore.size());
		
		Assert.assertEquals(3, (int) mockMapStore.get(2).value);		
		Assert.assertEquals(2, mockMapStoreListener2.getUpdateCount());
		Assert.assertEquals(3, mockMapStoreListener1.getUpdateCount());
		Assert.assertEquals(0, mockMapStoreListener3.getUpdateCount());
		
		// Trace: the key-2 put raises listener 2 from 2 to 3, the key-3 put raises listener 3 from
		// 0 to 1, and listener 1 counts both, going from 3 to 5.
		mockMapStore.put(new MockMapStoreItem(2, 4));
		mockMapStore.put(new MockMapStoreItem(3, 3));
		
		Assert.assertEquals(3, mockMapStoreListener2.getUpdateCount());
		Assert.assertEquals(5, mockMapStoreListener1.getUpdateCount());
		Assert.assertEquals(1, mockMapStoreListener3.getUpdateCount());
	}
	
	
	public void testRemoveListenerForIndividualKey() {
		
		mockMapStore.addListener(mockMapStoreListener2, 2);
		
		mockMapStore.put(new MockMapStoreItem(1, 1));
		mockMapStore.put(new MockMapStoreItem(2, 2));
		
		// Listener 2 heard only the key-2 put before this, hence its count of 1. Removing listener
		// 1 under key 2 targets a key-scoped registration it never had. The test expects its
		// store-wide registration to survive, so it counts all four puts.
		mockMapStore.removeListener(mockMapStoreListener2, 2);		
		mockMapStore.removeListener(mockMapStoreListener1, 2);
		
		mockMapStore.put(new MockMapStoreItem(2, 3));
		mockMapStore.put(new MockMapStoreItem(3, 3));
		
		Assert.assertEquals(3, (int) mockMapStore.get(2).value);
		Assert.assertEquals(1, mockMapStoreListener2.getUpdateCount());
		Assert.assertEquals(4, mockMapStoreListener1.getUpdateCount());		
	}
	
}
