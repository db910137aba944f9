/*
 * Exercises ListStore's list operations on Integer elements. A listener that only counts calls
 * checks how many update notifications each kind of change triggers. Each test builds its own
 * store and listener, so counts start at zero and nothing carries over between tests. The expected
 * counts set the contract: one notification per add, set or remove call, and one per bulk addAll,
 * removeAll, retainAll or clear call, however many elements it touches. When two listeners are
 * registered, the test expects both to receive the same notification.
 */
package com.cyderix.zaframework.content.stores.test;

import com.cyderix.zaframework.content.listener.Listener;
import com.cyderix.zaframework.content.listener.Update;
import com.cyderix.zaframework.content.stores.ListStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

public class ListStoreTest extends TestCase {

    /**
     * Records only how many times the store called update. The Update argument is ignored, so
     * these tests check notification counts and never what a notification carries.
     */
    private class MockListListener implements Listener {

        /**
         * Starts at zero for each instance. The tests compare it with the number of mutating calls
         * made after the listener was registered.
         */
        private int updateCount = 0;

        public void update(Update anUpdate) {
            updateCount++;
        }

        public int getUpdateCount() {
            return updateCount;
        }

    }

    /**
     * Binds ListStore to Integer elements and adds nothing, so every assertion below exercises
     * ListStore's own behaviour.
     */
    private class MockListStore extends ListStore<Integer> {

    }

    /**
     * The listener is registered after the first size check, so the expected count of 1 comes only
     * from the single add.
     */
    public void testAdd() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        Integer val = new Integer(42);
        // add(element) appends, so on an empty store the value lands at index 0.
        mockListStore.add(val);
        assertEquals(1, mockListStore.size());
        assertEquals(val, mockListStore.get(0));
        assertEquals(1, mockListListener.getUpdateCount());
    }

    /**
     * Three appends in turn must leave earlier elements at their original indices, and the count
     * of 3 expects one notification per add call.
     */
    public void testAddMultiple() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        Integer val1 = new Integer(42);
        mockListStore.add(val1);
        assertEquals(1, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));

        Integer val2 = new Integer(13);
        mockListStore.add(val2);
        assertEquals(2, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));

        Integer val3 = new Integer(747);
        mockListStore.add(val3);
        assertEquals(3, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));
        assertEquals(val3, mockListStore.get(2));

        assertEquals(3, mockListListener.getUpdateCount());
    }

    /**
     * Inserts at the front, the end and the middle. add(index, value) shifts the element at that
     * index, and every element after it, one place to the right.
     */
    public void testAddAtLocation() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        Integer firstVal = new Integer(42);
        mockListStore.add(firstVal);
        Integer middleVal = new Integer(13);
        mockListStore.add(middleVal);
        assertEquals(2, mockListStore.size());
        assertEquals(firstVal, mockListStore.get(0));
        assertEquals(middleVal, mockListStore.get(1));

        Integer firstTestVal = new Integer(0);
        // Index 0 pushes 42 and 13 to indices 1 and 2, giving [0, 42, 13].
        mockListStore.add(0, firstTestVal);
        assertEquals(3, mockListStore.size());
        assertEquals(firstTestVal, mockListStore.get(0));
        assertEquals(firstVal, mockListStore.get(1));
        assertEquals(middleVal, mockListStore.get(2));

        Integer lastTestVal = new Integer(666);
        // Index 3 equals the current size, so this appends rather than shifting anything: [0, 42,
        // 13, 666].
        mockListStore.add(3, lastTestVal);
        assertEquals(4, mockListStore.size());
        assertEquals(firstTestVal, mockListStore.get(0));
        assertEquals(firstVal, mockListStore.get(1));
        assertEquals(middleVal, mockListStore.get(2));
        assertEquals(lastTestVal, mockListStore.get(3));

        Integer middleTestVal = new Integer(50);
        // Index 2 falls between 42 and 13, giving [0, 42, 50, 13, 666].
        mockListStore.add(2, middleTestVal);
        assertEquals(5, mockListStore.size());
        assertEquals(firstTestVal, mockListStore.get(0));
        assertEquals(firstVal, mockListStore.get(1));
        assertEquals(middleTestVal, mockListStore.get(2));
        assertEquals(middleVal, mockListStore.get(3));
        assertEquals(lastTestVal, mockListStore.get(4));

        // Two plain adds plus three positional adds give five notifications.
        assertEquals(5, mockListListener.getUpdateCount());
    }

    public void testAddAll() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        List<Integer> intList = new ArrayList<Integer>();
        Integer val1 = new Integer(42);
        intList.add(val1);
        Integer val2 = new Integer(13);
        intList.add(val2);
        Integer val3 = new Integer(747);
        intList.add(val3);

        // addAll appends in the source list's iteration order. The single expected notification
        // shows that the whole batch is reported once rather than once per element.
        mockListStore.addAll(intList);
        assertEquals(3, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));
        assertEquals(val3, mockListStore.get(2));

        // Three elements arrived but only one call was made, so the count is 1, not 3.
        assertEquals(1, mockListListener.getUpdateCount());
    }

    public void testAddAllAtLocation() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        Integer firstVal = new Integer(42);
        mockListStore.add(firstVal);
        Integer middleVal = new Integer(13);
        mockListStore.add(middleVal);
        assertEquals(2, mockListStore.size());
        assertEquals(firstVal, mockListStore.get(0));
        assertEquals(middleVal, mockListStore.get(1));

        List<Integer> intList = new ArrayList<Integer>();
        Integer firstTestVal = new Integer(4);
        intList.add(firstTestVal);
        Integer secondTestVal = new Integer(6);
        intList.add(secondTestVal);

        // Inserting [4, 6] at index 0 keeps the batch order and shifts the old elements right: [4,
        // 6, 42, 13].
        mockListStore.addAll(0, intList);
        assertEquals(4, mockListStore.size());
        assertEquals(firstTestVal, mockListStore.get(0));
        assertEquals(secondTestVal, mockListStore.get(1));
        assertEquals(firstVal, mockListStore.get(2));
        assertEquals(middleVal, mockListStore.get(3));

        intList = new ArrayList<Integer>();
        Integer thirdTestVal = new Integer(2);
        intList.add(thirdTestVal);
        Integer fourthTestVal = new Integer(14);
        intList.add(fourthTestVal);

        // Index 4 equals the size, so the batch is appended: [4, 6, 42, 13, 2, 14].
        mockListStore.addAll(4, intList);
        assertEquals(6, mockListStore.size());
        assertEquals(firstTestVal, mockListStore.get(0));
        assertEquals(secondTestVal, mockListStore.get(1));
        assertEquals(firstVal, mockListStore.get(2));
        assertEquals(middleVal, mockListStore.get(3));
        assertEquals(thirdTestVal, mockListStore.get(4));
        assertEquals(fourthTestVal, mockListStore.get(5));

        intList = new ArrayList<Integer>();
        Integer fifthTestVal = new Integer(8);
        intList.add(fifthTestVal);
        Integer sixthTestVal = new Integer(86);
        intList.add(sixthTestVal);

        // Index 3 splits 42 from 13: [4, 6, 42, 8, 86, 13, 2, 14].
        mockListStore.addAll(3, intList);
        assertEquals(8, mockListStore.size());
        assertEquals(firstTestVal, mockListStore.get(0));
        assertEquals(secondTestVal, mockListStore.get(1));
        assertEquals(firstVal, mockListStore.get(2));
        assertEquals(fifthTestVal, mockListStore.get(3));
        assertEquals(sixthTestVal, mockListStore.get(4));
        assertEquals(middleVal, mockListStore.get(5));
        assertEquals(thirdTestVal, mockListStore.get(6));
        assertEquals(fourthTestVal, mockListStore.get(7));

        // Two single adds and three positional addAll calls make five, one per call, rather than
        // counting each of the eight elements.
        assertEquals(5, mockListListener.getUpdateCount());
    }

    public void testSet() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        List<Integer> intList = new ArrayList<Integer>();
        Integer val1 = new Integer(42);
        intList.add(val1);
        Integer val2 = new Integer(13);
        intList.add(val2);
        Integer val3 = new Integer(747);
        intList.add(val3);

        // The store is filled in one batch, so exactly one notification comes before the set
        // calls.
        mockListStore.addAll(intList);
        assertEquals(3, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));
        assertEquals(val3, mockListStore.get(2));

        Integer modVal1 = new Integer(1983);
        // set replaces in place, so the size stays 3 across all three calls and no element shifts.
        mockListStore.set(0, modVal1);
        Integer modVal2 = new Integer(1);
        mockListStore.set(1, modVal2);
        Integer modVal3 = new Integer(29);
        mockListStore.set(2, modVal3);

        assertEquals(3, mockListStore.size());
        assertEquals(modVal1, mockListStore.get(0));
        assertEquals(modVal2, mockListStore.get(1));
        assertEquals(modVal3, mockListStore.get(2));

        // One for the addAll plus one for each of the three set calls.
        assertEquals(4, mockListListener.getUpdateCount());
    }

    /**
     * Fills the store with three single adds and checks the size and each index. No listener is
     * registered here, so no count is checked.
     */
    public void testGetAll() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        Integer val1 = new Integer(42);
        mockListStore.add(val1);
        Integer val2 = new Integer(13);
        mockListStore.add(val2);
        Integer val3 = new Integer(747);
        mockListStore.add(val3);
        assertEquals(3, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));
        assertEquals(val3, mockListStore.get(2));
    }

    public void testRemove() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        List<Integer> intList = new ArrayList<Integer>();
        Integer val1 = new Integer(42);
        intList.add(val1);
        Integer val2 = new Integer(13);
        intList.add(val2);
        Integer val3 = new Integer(747);
        intList.add(val3);

        mockListStore.addAll(intList);
        assertEquals(3, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));
        assertEquals(val3, mockListStore.get(2));

        // Passing an Integer object rather than an int makes Java pick remove(Object) over
        // remove(int). The match is by value, since this is a fresh Integer and not the stored
        // instance. Elements after the removed one move down one place.
        mockListStore.remove(new Integer(13));
        assertEquals(2, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val3, mockListStore.get(1));

        mockListStore.remove(new Integer(747));
        assertEquals(1, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));

        // Removing the last remaining element leaves an empty store.
        mockListStore.remove(new Integer(42));
        assertEquals(0, mockListStore.size());

        // One for the addAll and one for each of the three removals.
        assertEquals(4, mockListListener.getUpdateCount());
    }

    public void testRemoveAtLocation() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        List<Integer> intList = new ArrayList<Integer>();
        Integer val1 = new Integer(42);
        intList.add(val1);
        Integer val2 = new Integer(13);
        intList.add(val2);
        Integer val3 = new Integer(747);
        intList.add(val3);

        mockListStore.addAll(intList);
        assertEquals(3, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));
        assertEquals(val3, mockListStore.get(2));

        // An int argument selects remove(int), which removes by position. Index 1 first holds 13,
        // and after the shift it holds 747.
        mockListStore.remove(1);
        assertEquals(2, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val3, mockListStore.get(1));

        mockListStore.remove(1);
        assertEquals(1, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));

        // Removing index 0 from a one-element store leaves it empty.
        mockListStore.remove(0);
        assertEquals(0, mockListStore.size());

        // Again one for the addAll and one for each of the three positional removals.
        assertEquals(4, mockListListener.getUpdateCount());
    }

    public void testRemoveAll() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        List<Integer> intList = new ArrayList<Integer>();
        Integer val1 = new Integer(42);
        intList.add(val1);
        Integer val2 = new Integer(13);
        intList.add(val2);
        Integer val3 = new Integer(747);
        intList.add(val3);
        Integer val4 = new Integer(1983);
        intList.add(val4);
        Integer val5 = new Integer(1);
        intList.add(val5);
        Integer val6 = new Integer(29);
        intList.add(val6);

        mockListStore.addAll(intList);
        assertEquals(6, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));
        assertEquals(val3, mockListStore.get(2));
        assertEquals(val4, mockListStore.get(3));
        assertEquals(val5, mockListStore.get(4));
        assertEquals(val6, mockListStore.get(5));

        // Only membership in this set matters, not its order, so a HashSet is enough.
        Set<Integer> remVals = new HashSet<Integer>();
        remVals.add(val2);
        remVals.add(val3);
        remVals.add(val5);

        // Every element found in the set is removed, and the survivors keep their relative order:
        // [42, 1983, 29].
        mockListStore.removeAll(remVals);
        assertEquals(3, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val4, mockListStore.get(1));
        assertEquals(val6, mockListStore.get(2));

        // The addAll and the single removeAll each count once, even though three elements were
        // dropped.
        assertEquals(2, mockListListener.getUpdateCount());
    }

    public void testRetainAll() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        List<Integer> intList = new ArrayList<Integer>();
        Integer val1 = new Integer(42);
        intList.add(val1);
        Integer val2 = new Integer(13);
        intList.add(val2);
        Integer val3 = new Integer(747);
        intList.add(val3);
        Integer val4 = new Integer(1983);
        intList.add(val4);
        Integer val5 = new Integer(1);
        intList.add(val5);
        Integer val6 = new Integer(29);
        intList.add(val6);

        mockListStore.addAll(intList);
        assertEquals(6, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));
        assertEquals(val3, mockListStore.get(2));
        assertEquals(val4, mockListStore.get(3));
        assertEquals(val5, mockListStore.get(4));
        assertEquals(val6, mockListStore.get(5));

        Set<Integer> retVals = new HashSet<Integer>();
        retVals.add(val2);
        retVals.add(val3);
        retVals.add(val5);

        // Only the elements found in the set are kept, in their original order: [13, 747, 1].
        mockListStore.retainAll(retVals);
        assertEquals(3, mockListStore.size());
        assertEquals(val2, mockListStore.get(0));
        assertEquals(val3, mockListStore.get(1));
        assertEquals(val5, mockListStore.get(2));

        // One for the addAll and one for the retainAll, regardless of how many elements were
        // discarded.
        assertEquals(2, mockListListener.getUpdateCount());
    }

    public void testClear() {
        MockListStore mockListStore = new MockListStore();
        assertEquals(0, mockListStore.size());

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        Integer val1 = new Integer(42);
        mockListStore.add(val1);
        Integer val2 = new Integer(13);
        mockListStore.add(val2);
        assertEquals(2, mockListStore.size());
        assertEquals(val1, mockListStore.get(0));
        assertEquals(val2, mockListStore.get(1));

        // A single clear call empties the two-element store.
        mockListStore.clear();
        assertEquals(0, mockListStore.size());

        // Two adds plus one clear make three notifications, so clearing two elements counts once.
        assertEquals(3, mockListListener.getUpdateCount());
    }

    /**
     * Both listeners are registered before any change, and neither should have seen a notification
     * until the first add. That one add must then reach each of them exactly once.
     */
    public void testMultipleListeners() {
        MockListStore mockListStore = new MockListStore();
        MockListListener mockListListenerCore = new MockListListener();
        mockListStore.addListener(mockListListenerCore);

        MockListListener mockListListener = new MockListListener();
        mockListStore.addListener(mockListListener);

        assertEquals(0, mockListListenerCore.getUpdateCount());
        assertEquals(0, mockListListener.getUpdateCount());

        Integer val = new Integer(42);
        mockListStore.add(val);
        assertEquals(1, mockListListenerCore.getUpdateCount());
        assertEquals(1, mockListListener.getUpdateCount());
    }
}
