/*
 * Unit tests for ZAHashMap that check both its contents and the per-key change notifications it
 * raises. MockHashMap overrides notifyObserversElementChanged to keep one counter per key. Each
 * test checks size and containsValue after put, putAll, getAll, remove, retainAll or clear, then
 * reads those counters with getCount. MockElement supplies the key through KeyElement and a
 * summing merge through MergeElement, so a second put under an existing key shows up as a combined
 * value. setUp resets the shared fixture so each test starts from an empty map with no recorded
 * notifications.
 */
package com.cyderix.zaframework.util.test;

import com.cyderix.zaframework.util.KeyElement;
import com.cyderix.zaframework.util.MergeElement;
import com.cyderix.zaframework.util.ZAHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ZAHashMapTest extends TestCase {

    private MockHashMap mockHashMap = new MockHashMap();

    @Override
    protected void setUp() {
        // Resetting here, then asserting below, confirms that both the map and the notification
        // counters are empty before the test body runs.
        mockHashMap.reset();

        Assert.assertEquals(0, mockHashMap.size());
        // getTotalCount adds up every per-key counter, so zero here means no notification survived
        // the reset.
        Assert.assertEquals(0, mockHashMap.getTotalCount());
    }

    public void testPut() {
        MockElement element = new MockElement(42);
        mockHashMap.put(element);

        Assert.assertEquals(1, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));

        // A single put of a new key yields exactly one notification for that key.
        Assert.assertEquals(1, mockHashMap.getCount(42));
    }

    public void testPutMultiple() {
        MockElement element = new MockElement(42);
        mockHashMap.put(element);

        Assert.assertEquals(1, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));

        MockElement element2 = new MockElement(13);
        mockHashMap.put(element2);

        Assert.assertEquals(2, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));
        Assert.assertTrue(mockHashMap.containsValue(element2));

        MockElement element3 = new MockElement(747);
        mockHashMap.put(element3);

        Assert.assertEquals(3, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));
        Assert.assertTrue(mockHashMap.containsValue(element2));
        Assert.assertTrue(mockHashMap.containsValue(element3));

        // Each key is counted separately; adding 13 and 747 leaves the counter for 42 at one.
        Assert.assertEquals(1, mockHashMap.getCount(42));
        Assert.assertEquals(1, mockHashMap.getCount(13));
        Assert.assertEquals(1, mockHashMap.getCount(747));
    }

    public void testPutAll() {
        List<MockElement> elementsToPut = new ArrayList<MockElement>();
        MockElement element = new MockElement(42);
        elementsToPut.add(element);

        MockElement element2 = new MockElement(13);
        elementsToPut.add(element2);

        MockElement element3 = new MockElement(747);
        elementsToPut.add(element3);

        // putAll is expected to notify once per key, leaving each counter at one, just as separate
        // puts would.
        mockHashMap.putAll(elementsToPut);

        Assert.assertEquals(3, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));
        Assert.assertTrue(mockHashMap.containsValue(element2));
        Assert.assertTrue(mockHashMap.containsValue(element3));

        Assert.assertEquals(1, mockHashMap.getCount(42));
        Assert.assertEquals(1, mockHashMap.getCount(13));
        Assert.assertEquals(1, mockHashMap.getCount(747));
    }

    public void testMerge() {
        // Both elements share key 1 but carry different values, 42 and 13.
        MockElement element = new MockElement(1, 42);
        mockHashMap.put(element);

        Assert.assertEquals(1, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));

        MockElement element2 = new MockElement(1, 13);
        mockHashMap.put(element2);

        // The second put merges into the stored entry instead of adding a new one, so size stays 1
        // and the first element is still the stored value.
        Assert.assertEquals(1, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));

        // merge adds the incoming value to the stored one in place: 42 + 13 = 55, read through the
        // first element's reference.
        Assert.assertEquals(55, element.getValue());
        // The first insert and the merge each notify key 1, giving 2.
        Assert.assertEquals(2, mockHashMap.getCount(1));
    }

    public void testGetAll() {
        // Initialize HashMap
        List<MockElement> elementsToPut = new ArrayList<MockElement>();
        MockElement element = new MockElement(42);
        elementsToPut.add(element);

        MockElement element2 = new MockElement(13);
        elementsToPut.add(element2);

        MockElement element3 = new MockElement(747);
        elementsToPut.add(element3);

        MockElement element4 = new MockElement(1983);
        elementsToPut.add(element4);

        MockElement element5 = new MockElement(1);
        elementsToPut.add(element5);

        MockElement element6 = new MockElement(29);
        elementsToPut.add(element6);

        mockHashMap.putAll(elementsToPut);

        Assert.assertEquals(6, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));
        Assert.assertTrue(mockHashMap.containsValue(element2));
        Assert.assertTrue(mockHashMap.containsValue(element3));
        Assert.assertTrue(mockHashMap.containsValue(element4));
        Assert.assertTrue(mockHashMap.containsValue(element5));
        Assert.assertTrue(mockHashMap.containsValue(element6));

        // Test with List
        List<Integer> keysToFetch = new ArrayList<Integer>();
        keysToFetch.add(13);
        keysToFetch.add(747);
        keysToFetch.add(1);

        // getAll accepts any collection of keys, a List here and a Set below, and returns the
        // matching elements as a Set.
        Set<MockElement> fetchedElements = mockHashMap.getAll(keysToFetch);

        Assert.assertEquals(3, fetchedElements.size());
        Assert.assertTrue(fetchedElements.contains(element2));
        Assert.assertTrue(fetchedElements.contains(element3));
        Assert.assertTrue(fetchedElements.contains(element5));

        // Test with Set
        Set<Integer> keysToFetch2 = new HashSet<Integer>();
        keysToFetch2.add(42);
        keysToFetch2.add(29);

        Set<MockElement> fetchedElements2 = mockHashMap.getAll(keysToFetch2);

        Assert.assertEquals(2, fetchedElements2.size());
        Assert.assertTrue(fetchedElements2.contains(element));
        Assert.assertTrue(fetchedElements2.contains(element6));
    }

    public void testRemove() {
        List<MockElement> elementsToPut = new ArrayList<MockElement>();
        MockElement element = new MockElement(42);
        elementsToPut.add(element);

        MockElement element2 = new MockElement(13);
        elementsToPut.add(element2);

        MockElement element3 = new MockElement(747);
        elementsToPut.add(element3);

        mockHashMap.putAll(elementsToPut);

        Assert.assertEquals(3, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));
        Assert.assertTrue(mockHashMap.containsValue(element2));
        Assert.assertTrue(mockHashMap.containsValue(element3));

        mockHashMap.remove(13);

        Assert.assertEquals(2, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));
        Assert.assertTrue(mockHashMap.containsValue(element3));

        mockHashMap.remove(747);

        Assert.assertEquals(1, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));

        mockHashMap.remove(42);

        Assert.assertEquals(0, mockHashMap.size());

        // Each key was notified once by putAll and once by its own remove, so every counter reads
        // 2.
        Assert.assertEquals(2, mockHashMap.getCount(42));
        Assert.assertEquals(2, mockHashMap.getCount(13));
        Assert.assertEquals(2, mockHashMap.getCount(747));
    }

    public void testRetainAll() {
        // Initialize HashMap
        List<MockElement> elementsToPut = new ArrayList<MockElement>();
        MockElement element = new MockElement(42);
        elementsToPut.add(element);

        MockElement element2 = new MockElement(13);
        elementsToPut.add(element2);

        MockElement element3 = new MockElement(747);
        elementsToPut.add(element3);

        MockElement element4 = new MockElement(1983);
        elementsToPut.add(element4);

        MockElement element5 = new MockElement(1);
        elementsToPut.add(element5);

        MockElement element6 = new MockElement(29);
        elementsToPut.add(element6);

        mockHashMap.putAll(elementsToPut);

        Assert.assertEquals(6, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));
        Assert.assertTrue(mockHashMap.containsValue(element2));
        Assert.assertTrue(mockHashMap.containsValue(element3));
        Assert.assertTrue(mockHashMap.containsValue(element4));
        Assert.assertTrue(mockHashMap.containsValue(element5));
        Assert.assertTrue(mockHashMap.containsValue(element6));

        // Test retainAll
        Set<Integer> keysToRetain = new HashSet<Integer>();
        keysToRetain.add(13);
        keysToRetain.add(747);
        keysToRetain.add(1);

        // retainAll takes keys, not elements; entries whose keys are absent from keysToRetain are
        // dropped.
        mockHashMap.retainAll(keysToRetain);

        Assert.assertEquals(3, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element2));
        Assert.assertTrue(mockHashMap.containsValue(element3));
        Assert.assertTrue(mockHashMap.containsValue(element5));

        // The dropped keys 42, 1983 and 29 got a second notification for their removal and read 2.
        // The kept keys 13, 747 and 1 stay at 1 from putAll alone.
        Assert.assertEquals(2, mockHashMap.getCount(42));
        Assert.assertEquals(1, mockHashMap.getCount(13));
        Assert.assertEquals(1, mockHashMap.getCount(747));
        Assert.assertEquals(2, mockHashMap.getCount(1983));
        Assert.assertEquals(1, mockHashMap.getCount(1));
        Assert.assertEquals(2, mockHashMap.getCount(29));
    }

    public void testClear() {
        MockElement element = new MockElement(42);
        mockHashMap.put(element);

        MockElement element2 = new MockElement(13);
        mockHashMap.put(element2);

        Assert.assertEquals(2, mockHashMap.size());
        Assert.assertTrue(mockHashMap.containsValue(element));
        Assert.assertTrue(mockHashMap.containsValue(element2));

        mockHashMap.clear();

        Assert.assertEquals(0, mockHashMap.size());

        // clear notifies each removed key, so 42 and 13 each read 2: one from put and one from
        // clear.
        Assert.assertEquals(2, mockHashMap.getCount(42));
        Assert.assertEquals(2, mockHashMap.getCount(13));
    }

    // Test fixtures
    private class MockHashMap extends ZAHashMap<MockElement> {
        /**
         * Notification counters per key; keys are whatever notifyObserversElementChanged receives,
         * here the boxed Integer from MockElement.getKey, so getCount(42) finds them by Integer
         * equality.
         */
        HashMap<Object, AtomicInteger> notificationCounts = new HashMap<Object, AtomicInteger>();

        @Override
        protected void notifyObserversElementChanged(Object key) {
            // Creates the counter on a key's first notification and increments it on later ones.
            AtomicInteger count = notificationCounts.get(key);
            if (count != null) {
                count.incrementAndGet();
            } else {
                notificationCounts.put(key, new AtomicInteger(1));
            }
        }
        
        public int getCount(Object key) {
            AtomicInteger count = notificationCounts.get(key);
            // A key that was never notified reads 0 instead of failing on the null lookup.
            return count == null ? 0 : count.intValue();
        }
        
        public int getTotalCount() {
            int sum = 0;
            for (Object key : notificationCounts.keySet()) {
                sum += notificationCounts.get(key).intValue();
            }
            return sum;
        }
        
        public void reset() {
            // Clearing the map first lets any notifications raised by clear land in the old
            // counters, which the next line then throws away; in the reverse order they would
            // carry over into the test.
            this.clear();
            notificationCounts.clear();
        }
    }

    /**
     * Test element with separate key and value, so a merge can change the value while the key
     * stays fixed.
     */
    private class MockElement implements KeyElement, MergeElement<MockElement> {
        private int key;
        private int value;

        public MockElement(int value) {
            // The one-argument form uses the value as its own key, e.g. MockElement(42) has key 42
            // and value 42.
            this(value, value);
        }

        public MockElement(int key, int value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public Object getKey() {
            // The int key is autoboxed to Integer, matching the Integer keys passed to getAll,
            // remove, retainAll and getCount.
            return this.key;
        }

        @Override
        public MockElement merge(MockElement another) {
            // Changes this element rather than building a new one, which is why testMerge can read
            // the sum through its original reference.
            this.value += another.value;
            return this;
        }

        public int getValue() {
            return this.value;
        }
    }

}
