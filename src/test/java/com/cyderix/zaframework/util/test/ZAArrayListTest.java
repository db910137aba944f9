/*
 * Checks that ZAArrayList acts as a normal list for add, insert, set, remove, bulk and clear
 * operations, and fires its change hook once per mutating call. It also checks that its list
 * iterators refuse remove. A private subclass overrides notifyObserversElementsChanged to count
 * calls instead of notifying, and the tests work on one instance of it held in a field. setUp
 * empties that instance and zeroes the counter before each test. Every expected count therefore
 * starts from zero and includes the notifications from the test's own setup additions.
 */
package com.cyderix.zaframework.util.test;

import com.cyderix.zaframework.util.ZAArrayList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.ListIterator;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ZAArrayListTest extends TestCase {

    /**
     * Replaces the notification hook with a counter, so tests can assert exactly how many change
     * events each operation triggers without any real observers.
     */
    private class MockArrayList extends ZAArrayList<Integer> {

        /**
         * Number of hook calls since the last reset. It has package access, so the enclosing test
         * methods read it directly.
         */
        int notificationCount = 0;

        @Override
        protected void notifyObserversElementsChanged() {
            notificationCount++;
        }

        /**
         * Returns the list to empty with a zero counter, ready for the next test.
         */
        public void reset() {
            // clear() itself fires the hook, so the counter must be zeroed after it. Swapping
            // these two lines would leave notificationCount at 1 and fail the setUp assertion.
            clear();
            notificationCount = 0;
        }
    }

    /**
     * This is the one list every test method works on. Its elements and counter carry over unless
     * setUp resets them.
     */
    private MockArrayList mockArrayList = new MockArrayList();

    @Override
    protected void setUp() {
        // JUnit calls setUp before each test method. The two asserts fail fast if reset left an
        // element or a counted notification behind.
        mockArrayList.reset();
        Assert.assertEquals(0, mockArrayList.size());
        Assert.assertEquals(0, mockArrayList.notificationCount);
    }

    public void testAdd() {
        Integer integer = 42;
        mockArrayList.add(integer);
        Assert.assertEquals(1, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        // A single add fires exactly one notification.
        Assert.assertEquals(1, mockArrayList.notificationCount);
    }

    public void testAddMultiple() {
        Integer integer = 42;
        mockArrayList.add(integer);
        Assert.assertEquals(1, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));

        Integer integer2 = 13;
        mockArrayList.add(integer2);
        Assert.assertEquals(2, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));

        Integer integer3 = 747;
        mockArrayList.add(integer3);
        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));

        // Three separate add calls give three notifications, one per call.
        Assert.assertEquals(3, mockArrayList.notificationCount);
    }

    public void testAddAtLocation() {
        Integer integer = 42;
        mockArrayList.add(integer);
        Integer integer2 = 13;
        mockArrayList.add(integer2);
        Assert.assertEquals(2, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));

        Integer firstInteger = 0;
        // Inserting at index 0 shifts 42 and 13 right by one, giving [0, 42, 13].
        mockArrayList.add(0, firstInteger);
        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(firstInteger, mockArrayList.get(0));
        Assert.assertEquals(integer, mockArrayList.get(1));
        Assert.assertEquals(integer2, mockArrayList.get(2));

        Integer lastInteger = 666;
        // Index 3 equals the current size, so this insert appends, giving [0, 42, 13, 666].
        mockArrayList.add(3, lastInteger);
        Assert.assertEquals(4, mockArrayList.size());
        Assert.assertEquals(firstInteger, mockArrayList.get(0));
        Assert.assertEquals(integer, mockArrayList.get(1));
        Assert.assertEquals(integer2, mockArrayList.get(2));
        Assert.assertEquals(lastInteger, mockArrayList.get(3));

        Integer middleInteger = 50;
        // A middle insert puts 50 at index 2 and shifts 13 and 666 to indexes 3 and 4.
        mockArrayList.add(2, middleInteger);
        Assert.assertEquals(5, mockArrayList.size());
        Assert.assertEquals(firstInteger, mockArrayList.get(0));
        Assert.assertEquals(integer, mockArrayList.get(1));
        Assert.assertEquals(middleInteger, mockArrayList.get(2));
        Assert.assertEquals(integer2, mockArrayList.get(3));
        Assert.assertEquals(lastInteger, mockArrayList.get(4));

        // Two plain adds plus three indexed inserts, each counted once, make 5.
        Assert.assertEquals(5, mockArrayList.notificationCount);
    }

    public void testAddAll() {
        ArrayList<Integer> list = new ArrayList<Integer>();
        Integer integer = 42;
        list.add(integer);
        Integer integer2 = 13;
        list.add(integer2);
        Integer integer3 = 747;
        list.add(integer3);

        // All three elements arrive in one bulk call on an empty list.
        mockArrayList.addAll(list);

        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));
        // The bulk add fires one notification for the whole batch, not one per element.
        Assert.assertEquals(1, mockArrayList.notificationCount);
    }

    public void testAddAllAtLocation() {
        Integer integer = 42;
        mockArrayList.add(integer);
        Integer integer2 = 13;
        mockArrayList.add(integer2);
        Assert.assertEquals(2, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));

        ArrayList<Integer> list = new ArrayList<Integer>();
        Integer integer3 = 4;
        list.add(integer3);
        Integer integer4 = 6;
        list.add(integer4);

        // Trace: [42, 13] with [4, 6] inserted at index 0 becomes [4, 6, 42, 13].
        mockArrayList.addAll(0, list);

        Assert.assertEquals(4, mockArrayList.size());
        Assert.assertEquals(integer3, mockArrayList.get(0));
        Assert.assertEquals(integer4, mockArrayList.get(1));
        Assert.assertEquals(integer, mockArrayList.get(2));
        Assert.assertEquals(integer2, mockArrayList.get(3));

        ArrayList<Integer> list2 = new ArrayList<Integer>();
        Integer integer5 = 2;
        list2.add(integer5);
        Integer integer6 = 14;
        list2.add(integer6);

        // Index 4 equals the size, so [2, 14] is appended, giving [4, 6, 42, 13, 2, 14].
        mockArrayList.addAll(4, list2);

        Assert.assertEquals(6, mockArrayList.size());
        Assert.assertEquals(integer3, mockArrayList.get(0));
        Assert.assertEquals(integer4, mockArrayList.get(1));
        Assert.assertEquals(integer, mockArrayList.get(2));
        Assert.assertEquals(integer2, mockArrayList.get(3));
        Assert.assertEquals(integer5, mockArrayList.get(4));
        Assert.assertEquals(integer6, mockArrayList.get(5));

        ArrayList<Integer> list3 = new ArrayList<Integer>();
        Integer integer7 = 8;
        list3.add(integer7);
        Integer integer8 = 86;
        list3.add(integer8);

        // Inserting [8, 86] at index 3 pushes 13, 2 and 14 right, giving [4, 6, 42, 8, 86, 13, 2,
        // 14].
        mockArrayList.addAll(3, list3);

        Assert.assertEquals(8, mockArrayList.size());
        Assert.assertEquals(integer3, mockArrayList.get(0));
        Assert.assertEquals(integer4, mockArrayList.get(1));
        Assert.assertEquals(integer, mockArrayList.get(2));
        Assert.assertEquals(integer7, mockArrayList.get(3));
        Assert.assertEquals(integer8, mockArrayList.get(4));
        Assert.assertEquals(integer2, mockArrayList.get(5));
        Assert.assertEquals(integer5, mockArrayList.get(6));
        Assert.assertEquals(integer6, mockArrayList.get(7));

        // Two single adds plus three addAll calls, each counted once, make 5.
        Assert.assertEquals(5, mockArrayList.notificationCount);
    }

    public void testSet() {
        ArrayList<Integer> integers = new ArrayList<Integer>();
        Integer integer = 42;
        integers.add(integer);
        Integer integer2 = 13;
        integers.add(integer2);
        Integer integer3 = 747;
        integers.add(integer3);
        mockArrayList.addAll(integers);

        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));

        Integer integer4 = 1983;
        // set replaces an element in place, so the size stays 3 after all three calls.
        mockArrayList.set(0, integer4);
        Integer integer5 = 1;
        mockArrayList.set(1, integer5);
        Integer integer6 = 29;
        mockArrayList.set(2, integer6);

        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer4, mockArrayList.get(0));
        Assert.assertEquals(integer5, mockArrayList.get(1));
        Assert.assertEquals(integer6, mockArrayList.get(2));

        // One notification for the initial addAll plus one for each of the three set calls make 4.
        Assert.assertEquals(4, mockArrayList.notificationCount);
    }

    public void testRemove() {
        ArrayList<Integer> integers = new ArrayList<Integer>();
        Integer integer = 42;
        integers.add(integer);
        Integer integer2 = 13;
        integers.add(integer2);
        Integer integer3 = 747;
        integers.add(integer3);
        mockArrayList.addAll(integers);

        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));

        // The cast selects remove(Object), which removes the value 13. Without it, remove(13)
        // would bind to remove(int index) and fail on a list of size 3.
        mockArrayList.remove((Integer)13);

        Assert.assertEquals(2, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer3, mockArrayList.get(1));

        mockArrayList.remove((Integer)747);

        Assert.assertEquals(1, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));

        mockArrayList.remove((Integer)42);

        Assert.assertEquals(0, mockArrayList.size());

        // addAll counts once and each of the three value removals counts once, making 4.
        Assert.assertEquals(4, mockArrayList.notificationCount);
    }

    public void testRemoveAtLocation() {
        ArrayList<Integer> integers = new ArrayList<Integer>();
        Integer integer = 42;
        integers.add(integer);
        Integer integer2 = 13;
        integers.add(integer2);
        Integer integer3 = 747;
        integers.add(integer3);
        mockArrayList.addAll(integers);

        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));

        // The int overload removes by position. Index 1 holds 13, leaving [42, 747]. The next
        // remove(1) then takes 747, and remove(0) takes 42.
        mockArrayList.remove(1);

        Assert.assertEquals(2, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer3, mockArrayList.get(1));

        mockArrayList.remove(1);

        Assert.assertEquals(1, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));

        mockArrayList.remove(0);

        Assert.assertEquals(0, mockArrayList.size());

        // One for addAll plus three positional removals make 4.
        Assert.assertEquals(4, mockArrayList.notificationCount);
    }

    public void testRemoveAll() {
        ArrayList<Integer> integers = new ArrayList<Integer>();
        Integer integer = 42;
        integers.add(integer);
        Integer integer2 = 13;
        integers.add(integer2);
        Integer integer3 = 747;
        integers.add(integer3);
        Integer integer4 = 1983;
        integers.add(integer4);
        Integer integer5 = 1;
        integers.add(integer5);
        Integer integer6 = 29;
        integers.add(integer6);
        mockArrayList.addAll(integers);

        Assert.assertEquals(6, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));
        Assert.assertEquals(integer4, mockArrayList.get(3));
        Assert.assertEquals(integer5, mockArrayList.get(4));
        Assert.assertEquals(integer6, mockArrayList.get(5));

        HashSet<Integer> integersToRemove = new HashSet<Integer>();
        integersToRemove.add(integer2);
        integersToRemove.add(integer3);
        integersToRemove.add(integer5);

        // One removeAll call drops 13, 747 and 1. The survivors 42, 1983 and 29 keep their list
        // order.
        mockArrayList.removeAll(integersToRemove);

        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer4, mockArrayList.get(1));
        Assert.assertEquals(integer6, mockArrayList.get(2));
        // One notification for addAll and one for the single removeAll call, however many elements
        // it removes.
        Assert.assertEquals(2, mockArrayList.notificationCount);
    }

    public void testRetainAll() {
        ArrayList<Integer> integers = new ArrayList<Integer>();
        Integer integer = 42;
        integers.add(integer);
        Integer integer2 = 13;
        integers.add(integer2);
        Integer integer3 = 747;
        integers.add(integer3);
        Integer integer4 = 1983;
        integers.add(integer4);
        Integer integer5 = 1;
        integers.add(integer5);
        Integer integer6 = 29;
        integers.add(integer6);
        mockArrayList.addAll(integers);

        Assert.assertEquals(6, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));
        Assert.assertEquals(integer4, mockArrayList.get(3));
        Assert.assertEquals(integer5, mockArrayList.get(4));
        Assert.assertEquals(integer6, mockArrayList.get(5));

        HashSet<Integer> integersToRetain = new HashSet<Integer>();
        integersToRetain.add(integer2);
        integersToRetain.add(integer3);
        integersToRetain.add(integer5);

        // retainAll keeps only 13, 747 and 1. The survivors stay in the list's own order, not the
        // HashSet's iteration order.
        mockArrayList.retainAll(integersToRetain);

        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer2, mockArrayList.get(0));
        Assert.assertEquals(integer3, mockArrayList.get(1));
        Assert.assertEquals(integer5, mockArrayList.get(2));
        // As with removeAll, the bulk retain counts once, on top of the one for addAll.
        Assert.assertEquals(2, mockArrayList.notificationCount);
    }

    public void testClear() {
        Integer integer = 42;
        mockArrayList.add(integer);
        Integer integer2 = 13;
        mockArrayList.add(integer2);
        Assert.assertEquals(2, mockArrayList.size());
        Assert.assertEquals(integer, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));

        // clear empties the list and adds one more notification.
        mockArrayList.clear();

        Assert.assertEquals(0, mockArrayList.size());
        // Two adds plus the clear make 3.
        Assert.assertEquals(3, mockArrayList.notificationCount);
    }

    public void testUnmodifiableListIterator() {
        Integer integer1 = 1;
        Integer integer2 = 2;
        Integer integer3 = 3;
        mockArrayList.add(integer1);
        mockArrayList.add(integer2);
        mockArrayList.add(integer3);
        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer1, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));
        // The iterator from listIterator() reads elements normally but must reject structural
        // changes through remove.
        ListIterator<Integer> listIterator = mockArrayList.listIterator();
        if (listIterator.hasNext()) {
            Assert.assertEquals(integer1, listIterator.next());
            try {
                listIterator.remove();
                // Assert.fail throws an Error, which the catch of Exception below does not
                // intercept. If remove does not throw, the test still fails.
                Assert.fail("Should throw UnsupportedOperationException");
            } catch (Exception e) {
                // Comparing class names requires exactly UnsupportedOperationException, so a
                // subclass of it would not match.
                Assert.assertEquals(e.getClass().getName(), UnsupportedOperationException.class.getName());
            }
        }
    }

    public void testUnmodifiableListIteratorForLocation() {
        Integer integer1 = 1;
        Integer integer2 = 2;
        Integer integer3 = 3;
        mockArrayList.add(integer1);
        mockArrayList.add(integer2);
        mockArrayList.add(integer3);
        Assert.assertEquals(3, mockArrayList.size());
        Assert.assertEquals(integer1, mockArrayList.get(0));
        Assert.assertEquals(integer2, mockArrayList.get(1));
        Assert.assertEquals(integer3, mockArrayList.get(2));
        // The iterator starts at index 1, so the first next() returns the second element, 2,
        // before remove is tried.
        ListIterator<Integer> listIterator = mockArrayList.listIterator(1);
        if (listIterator.hasNext()) {
            Assert.assertEquals(integer2, listIterator.next());
            try {
                listIterator.remove();
                Assert.fail("Should throw UnsupportedOperationException");
            } catch (Exception e) {
                Assert.assertEquals(e.getClass().getName(), UnsupportedOperationException.class.getName());
            }
        }
    }
}
