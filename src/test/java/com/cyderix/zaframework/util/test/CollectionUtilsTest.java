/*
 * Exercises two static helpers of CollectionUtils with JUnit 3 assertions. implode joins string
 * pieces with a glue string and is called both with varargs and with a List. safePut puts into a
 * map only when the value is non-null. Each test method builds its own inputs, so the methods may
 * run in any order.
 */
package com.cyderix.zaframework.util.test;

import com.cyderix.zaframework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

public class CollectionUtilsTest extends TestCase {

    public void testImplodeWithIntegerPieces() {
        // Six pieces give five glue strings between them, whether the pieces come as varargs here
        // or as a List in the next test.
        Assert.assertEquals(String.valueOf("1-3-5-4-8-6"), CollectionUtils.implode(String.valueOf("-"), "1", "3", "5", "4", "8", "6"));
    }

    public void testImplodeWithArrayListPieces() {
        List<String> integerArrayList = new ArrayList<String>();
        integerArrayList.add("1");
        integerArrayList.add("3");
        integerArrayList.add("5");
        integerArrayList.add("4");
        integerArrayList.add("8");
        integerArrayList.add("6");
        Assert.assertEquals(String.valueOf("1-3-5-4-8-6"), CollectionUtils.implode(String.valueOf("-"), integerArrayList));
    }

    public void testImplodeWithGlueAtStartAndEnd() {
        // Pieces equal to the glue are neither collapsed nor trimmed. The leading "-" piece plus
        // the glue before "3" gives "--", and the same happens at the end.
        Assert.assertEquals(String.valueOf("--3-5-4-8--"), CollectionUtils.implode(String.valueOf("-"), "-", "3", "5", "4", "8", "-"));
    }

    public void testImplodeWithNullInBetween() {
        // A null piece is dropped together with its glue. "-", then the glue, then "5" yields
        // "--5", not "---5".
        Assert.assertEquals(String.valueOf("--5-4-8--"), CollectionUtils.implode(String.valueOf("-"), "-", null, "5", "4", "8", "-"));
    }

    public void testImplodeWithNullInBeginningAndEnd() {
        // Nulls at either end leave no stray leading or trailing glue, so the result starts and
        // ends with a real piece.
        Assert.assertEquals(String.valueOf("5-4-8"), CollectionUtils.implode(String.valueOf("-"), null, "5", "4", "8", null));
    }

    public void testSafePut() {
        // do nothing when passed nulls
        CollectionUtils.safePut(null, null, null);

        HashMap<String,String> testMap = new HashMap<String, String>();

        // ensure we start off empty
        Assert.assertEquals(0, testMap.size());

        // ensure null value is a no-op
        CollectionUtils.safePut(testMap, null, null);
        Assert.assertEquals(0, testMap.size());

        // ensure null key is put properly
        CollectionUtils.safePut(testMap, null, "bar");
        Assert.assertEquals(1, testMap.size());
        Assert.assertEquals(testMap.get(null), "bar");

        // ensure null value is not added
        CollectionUtils.safePut(testMap, "foo", null);
        Assert.assertEquals(1, testMap.size());
        Assert.assertNull(testMap.get("foo"));

        // ensure valid key-value put properly
        CollectionUtils.safePut(testMap, "fizz", "bang");
        CollectionUtils.safePut(testMap, "yin", "yang");
        // The "flim" entry has a null value, so it is skipped. That leaves three entries: the null
        // key, fizz and yin.
        CollectionUtils.safePut(testMap, "flim", null);
        Assert.assertEquals(3, testMap.size());
        Assert.assertEquals(testMap.get(null), "bar");
        Assert.assertEquals(testMap.get("fizz"), "bang");
        Assert.assertEquals(testMap.get("yin"), "yang");
        Assert.assertNull(testMap.get("flim"));

        // A second map with Float keys and Integer values checks safePut across other types. The
        // 6.6f entry has a null value and is dropped, leaving two entries.
        HashMap<Float,Integer> testMap2 = new HashMap<Float,Integer>();

        CollectionUtils.safePut(testMap2, 4.2f, 42);
        CollectionUtils.safePut(testMap2, null, 21);
        CollectionUtils.safePut(testMap2, 6.6f, null);
        Assert.assertEquals(2, testMap2.size());
        Assert.assertEquals(Integer.valueOf(42), testMap2.get(4.2f));
        Assert.assertEquals(Integer.valueOf(21), testMap2.get(null));
    }
}
