/*
 * Unit tests for ZAHashSet that check its contents and how many change notifications each
 * operation raises. MockHashSet overrides notifyObserversElementsChanged with a plain counter, and
 * the tests compare that counter after add, addAll, remove, removeAll, retainAll and clear. The
 * notification carries no element, and the expected counts show that each bulk call counts once as
 * a whole while each single-element call counts once per call. setUp resets the shared fixture so
 * each test begins with an empty set and a zero count.
 */
package com.cyderix.zaframework.util.test;

import com.cyderix.zaframework.util.ZAHashSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ZAHashSetTest extends TestCase {

    private MockHashSet mockHashSet = new MockHashSet();

    @Override
    protected void setUp() {
        mockHashSet.reset();

        Assert.assertEquals(0, mockHashSet.size());
        // A zero count here confirms that reset discarded the notification raised by its own
        // clear.
        Assert.assertEquals(0, mockHashSet.notificationCount);
    }

    public void testAdd() {
        Integer element = 42;
        mockHashSet.add(element);

        Assert.assertEquals(1, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));

        // Adding one new element yields one notification.
        Assert.assertEquals(1, mockHashSet.notificationCount);
    }

    public void testAddMultiple() {
        Integer element = 42;
        mockHashSet.add(element);

        Assert.assertEquals(1, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));

        Integer element2 = 13;
        mockHashSet.add(element2);

        Assert.assertEquals(2, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element2));

        Integer element3 = 747;
        mockHashSet.add(element3);

        Assert.assertEquals(3, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element2));
        Assert.assertTrue(mockHashSet.contains(element3));

        // Three separate adds give three notifications, one per call.
        Assert.assertEquals(3, mockHashSet.notificationCount);
    }

    public void testAddAll() {
        List<Integer> elementsToAdd = new ArrayList<Integer>();
        Integer element = 42;
        elementsToAdd.add(element);

        Integer element2 = 13;
        elementsToAdd.add(element2);

        Integer element3 = 747;
        elementsToAdd.add(element3);

        mockHashSet.addAll(elementsToAdd);

        Assert.assertEquals(3, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element2));
        Assert.assertTrue(mockHashSet.contains(element3));

        // addAll of three elements raises a single notification for the whole batch, not three.
        Assert.assertEquals(1, mockHashSet.notificationCount);
    }

    public void testRemove() {
        List<Integer> elementsToAdd = new ArrayList<Integer>();
        Integer element = 42;
        elementsToAdd.add(element);

        Integer element2 = 13;
        elementsToAdd.add(element2);

        Integer element3 = 747;
        elementsToAdd.add(element3);

        mockHashSet.addAll(elementsToAdd);

        Assert.assertEquals(3, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element2));
        Assert.assertTrue(mockHashSet.contains(element3));

        mockHashSet.remove(13);

        Assert.assertEquals(2, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element3));

        mockHashSet.remove(747);

        Assert.assertEquals(1, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));

        mockHashSet.remove(42);

        Assert.assertEquals(0, mockHashSet.size());

        // 4 = 1 from addAll + 3 from the separate removes of 13, 747 and 42.
        Assert.assertEquals(4, mockHashSet.notificationCount);
    }

    public void testRemoveAll() {
        // Initialize HashSet
        List<Integer> elementsToAdd = new ArrayList<Integer>();
        Integer element = 42;
        elementsToAdd.add(element);

        Integer element2 = 13;
        elementsToAdd.add(element2);

        Integer element3 = 747;
        elementsToAdd.add(element3);

        Integer element4 = 1983;
        elementsToAdd.add(element4);

        Integer element5 = 1;
        elementsToAdd.add(element5);

        Integer element6 = 29;
        elementsToAdd.add(element6);

        mockHashSet.addAll(elementsToAdd);

        Assert.assertEquals(6, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element2));
        Assert.assertTrue(mockHashSet.contains(element3));
        Assert.assertTrue(mockHashSet.contains(element4));
        Assert.assertTrue(mockHashSet.contains(element5));
        Assert.assertTrue(mockHashSet.contains(element6));

        // Test removeAll
        Set<Integer> elementsToRemove = new HashSet<Integer>();
        elementsToRemove.add(element2);
        elementsToRemove.add(element3);
        elementsToRemove.add(element5);

        // removeAll takes the elements themselves; 13, 747 and 1 are removed, leaving 42, 1983 and
        // 29.
        mockHashSet.removeAll(elementsToRemove);

        Assert.assertEquals(3, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element4));
        Assert.assertTrue(mockHashSet.contains(element6));

        // 2 = 1 from addAll + 1 for the whole removeAll, even though it removed three elements.
        Assert.assertEquals(2, mockHashSet.notificationCount);
    }

    public void testRetainAll() {
        // Initialize HashSet
        List<Integer> elementsToAdd = new ArrayList<Integer>();
        Integer element = 42;
        elementsToAdd.add(element);

        Integer element2 = 13;
        elementsToAdd.add(element2);

        Integer element3 = 747;
        elementsToAdd.add(element3);

        Integer element4 = 1983;
        elementsToAdd.add(element4);

        Integer element5 = 1;
        elementsToAdd.add(element5);

        Integer element6 = 29;
        elementsToAdd.add(element6);

        mockHashSet.addAll(elementsToAdd);

        Assert.assertEquals(6, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element2));
        Assert.assertTrue(mockHashSet.contains(element3));
        Assert.assertTrue(mockHashSet.contains(element4));
        Assert.assertTrue(mockHashSet.contains(element5));
        Assert.assertTrue(mockHashSet.contains(element6));

        // Test retainAll
        Set<Integer> elementsToKeep = new HashSet<Integer>();
        elementsToKeep.add(element2);
        elementsToKeep.add(element3);
        elementsToKeep.add(element5);

        // retainAll keeps only 13, 747 and 1 and drops the other three.
        mockHashSet.retainAll(elementsToKeep);

        Assert.assertEquals(3, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element2));
        Assert.assertTrue(mockHashSet.contains(element3));
        Assert.assertTrue(mockHashSet.contains(element5));

        // As with removeAll, the three drops count as one notification: 1 from addAll + 1 = 2.
        Assert.assertEquals(2, mockHashSet.notificationCount);
    }

    public void testClear() {
        Integer element = 42;
        mockHashSet.add(element);

        Integer element2 = 13;
        mockHashSet.add(element2);

        Assert.assertEquals(2, mockHashSet.size());
        Assert.assertTrue(mockHashSet.contains(element));
        Assert.assertTrue(mockHashSet.contains(element2));

        mockHashSet.clear();

        Assert.assertEquals(0, mockHashSet.size());

        // 3 = 2 separate adds + 1 for clear, even though clear removed two elements.
        Assert.assertEquals(3, mockHashSet.notificationCount);
    }

    // Test fixtures
    private class MockHashSet extends ZAHashSet<Integer> {
        /**
         * Package-private so the tests can read it directly; it counts calls only, not which
         * elements changed.
         */
        int notificationCount = 0;

        @Override
        protected void notifyObserversElementsChanged() {
            notificationCount++;
        }

        public void reset() {
            this.clear();
            // Zeroed after clear so the notification that clear raises does not carry into the
            // next test.
            notificationCount = 0;
        }
    }

}
