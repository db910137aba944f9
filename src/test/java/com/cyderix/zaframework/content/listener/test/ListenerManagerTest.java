/*
 * Unit tests for ListenerManager that register MockListener instances, which count the updates
 * they receive and record the last sender, event and data. Each test builds a fresh manager and
 * checks getListenerCount and getListeners after adding or removing listeners, while the dispatch
 * tests read the mock's recorded fields back. The last test keeps no strong references to its
 * listeners and requests garbage collection to check that dead weak references are purged.
 */
package com.cyderix.zaframework.content.listener.test;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.ListenerManager;
import com.cyderix.zaframework.content.listener.Update;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ListenerManagerTest extends TestCase {

	/**
	 * A single add yields a count of one and a listener set containing the same object.
	 */
	public void testAddListener() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		// contains works because getListeners returns the listener objects themselves, not their
		// references.
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
	}

	/**
	 * Adding the same listener twice still counts one, which holds only if the set treats two
	 * references to one listener as equal.
	 */
	public void testAddListenerDuplicate() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
		listenerManager.addListener(mockListener);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
	}
	
	/**
	 * Each new distinct listener raises the count by one, from 1 to 3, and earlier listeners stay
	 * listed.
	 */
	public void testAddListeners() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
		MockListener mockListener2 = new MockListener();
		listenerManager.addListener(mockListener2);
		Assert.assertEquals(2, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener2));
		MockListener mockListener3 = new MockListener();
		listenerManager.addListener(mockListener3);
		Assert.assertEquals(3, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener2));
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener3));
	}
	
	/**
	 * The three-argument updateListeners wraps sender, event and data in an Update; the mock must
	 * see exactly one call carrying those same values.
	 */
	public void testUpdate() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
		
		Object data = new Object();
		String event = "event";
		listenerManager.updateListeners(this, event, data);
		// assertEquals compares with equals, which for a plain Object and this test case is
		// identity.
		Assert.assertEquals(1, mockListener.getUpdateCount());
		Assert.assertEquals(this, mockListener.getUpdateSender());
		Assert.assertEquals(event, mockListener.getUpdateEvent());
		Assert.assertEquals(data, mockListener.getUpdateData());
	}
	
	/**
	 * A second dispatch raises the mock's count from 1 to 2 and overwrites the recorded sender,
	 * event and data with the second call's values.
	 */
	public void testMultipleUpdates() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
		
		Object data = new Object();
		String event = "event";		
		listenerManager.updateListeners(this, event, data);
		Assert.assertEquals(1, mockListener.getUpdateCount());
		Assert.assertEquals(this, mockListener.getUpdateSender());
		Assert.assertEquals(event, mockListener.getUpdateEvent());
		Assert.assertEquals(data, mockListener.getUpdateData());
		
		Object data2 = new Object();
		String event2 = "event2";
		listenerManager.updateListeners(this, event2, data2);
		Assert.assertEquals(2, mockListener.getUpdateCount());
		Assert.assertEquals(this, mockListener.getUpdateSender());
		Assert.assertEquals(event2, mockListener.getUpdateEvent());
		Assert.assertEquals(data2, mockListener.getUpdateData());
	}

	/**
	 * One dispatch must reach both registered listeners, once each, with identical values.
	 */
	public void testUpdateMultipleListeners(){
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
		MockListener mockListener2 = new MockListener();
		listenerManager.addListener(mockListener2);
		Assert.assertEquals(2, listenerManager.getListenerCount());
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener));
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener2));
		
		Object data = new Object();
		String event = "event";
		listenerManager.updateListeners(this, event, data);
		Assert.assertEquals(1, mockListener.getUpdateCount());
		Assert.assertEquals(1, mockListener2.getUpdateCount());
		Assert.assertEquals(this, mockListener.getUpdateSender());
		Assert.assertEquals(this, mockListener2.getUpdateSender());
		Assert.assertEquals(event, mockListener.getUpdateEvent());
		Assert.assertEquals(event, mockListener2.getUpdateEvent());
		Assert.assertEquals(data, mockListener.getUpdateData());
		Assert.assertEquals(data, mockListener2.getUpdateData());
	}
	
	/**
	 * Removing the only listener returns the count to zero.
	 */
	public void testRemoveListener() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		listenerManager.removeListener(mockListener);
		Assert.assertEquals(0, listenerManager.getListenerCount());
	}
	
	/**
	 * Removes the first, third, then second listener, checking counts 3, 2, 1, 0 and that only the
	 * removed ones vanish from the listed set.
	 */
	public void testRemoveListeners() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		MockListener mockListener2 = new MockListener();
		listenerManager.addListener(mockListener2);
		MockListener mockListener3 = new MockListener();
		listenerManager.addListener(mockListener3);
		Assert.assertEquals(3, listenerManager.getListenerCount());
		listenerManager.removeListener(mockListener);
		Assert.assertEquals(2, listenerManager.getListenerCount());
		// assertFalse on the returned copy confirms the removed listener is gone, not merely left
		// out of the count.
		Assert.assertFalse(listenerManager.getListeners().contains(mockListener));
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener2));
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener3));
		listenerManager.removeListener(mockListener3);
		Assert.assertEquals(1, listenerManager.getListenerCount());
		Assert.assertFalse(listenerManager.getListeners().contains(mockListener));
		Assert.assertTrue(listenerManager.getListeners().contains(mockListener2));
		Assert.assertFalse(listenerManager.getListeners().contains(mockListener3));
		listenerManager.removeListener(mockListener2);
		Assert.assertEquals(0, listenerManager.getListenerCount());
	}
	
	/**
	 * Clearing drops all three at once, taking the count from 3 to 0.
	 */
	public void testRemoveAllListeners() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		MockListener mockListener = new MockListener();
		listenerManager.addListener(mockListener);
		MockListener mockListener2 = new MockListener();
		listenerManager.addListener(mockListener2);
		MockListener mockListener3 = new MockListener();
		listenerManager.addListener(mockListener3);
		Assert.assertEquals(3, listenerManager.getListenerCount());
		listenerManager.removeAllListeners();
		Assert.assertEquals(0, listenerManager.getListenerCount());
	}

	public void testCleanupDeadReferences() {
		ListenerManager listenerManager = new ListenerManager();
		Assert.assertEquals(0, listenerManager.getListenerCount());
		// The listeners are created inline, so only the manager's weak references point at them.
		listenerManager.addListener(new MockListener());
		listenerManager.addListener(new MockListener());
		listenerManager.addListener(new MockListener());
		// getListenerCount does no cleanup itself, so a listener collected after the last add
		// would still be counted here.
		Assert.assertEquals(3, listenerManager.getListenerCount());
		
		// System.gc only requests collection; the final assertion needs the collector to have
		// cleared all three references.
		System.gc();
		
		// getListeners runs cleanupDeadReferences first, so its size reflects only listeners not
		// yet collected.
		Assert.assertEquals(0, listenerManager.getListeners().size());
	}
	
	/**
	 * Non-static inner listener that keeps the update count and the last update's fields for the
	 * tests to read.
	 */
	private class MockListener implements Listener{
		
		private int updateCount = 0;
		private Object updateSender = null;
		private Object updateEvent = null;
		private Object updateData = null;
		
		public int getUpdateCount(){
			return updateCount;
		}
		
		public Object getUpdateSender(){
			return updateSender;
		}
		
		public Object getUpdateEvent(){
			return updateEvent;
		}

		public Object getUpdateData(){
			return updateData;
		}
		
		@Override
		public void update(Update anUpdate) {
			// Each call increments the count and overwrites the previous values, so only the
			// latest update is visible.
			updateCount++;
			updateSender = anUpdate.getSender();
			updateEvent = anUpdate.getEvent();
			updateData = anUpdate.getData();
		}
	}
}
