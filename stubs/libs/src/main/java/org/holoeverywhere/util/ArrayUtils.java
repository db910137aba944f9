// Stand-in for HoloEverywhere 1.6.8's org.holoeverywhere.util.ArrayUtils (served only as an apklib that
// does not build here): the one member the app calls.

package org.holoeverywhere.util;

public class ArrayUtils {

    /**
     * True when the array holds an element equal to value (null matches null).
     */
    public static <T> boolean contains(T[] array, T value) {
        for (T element : array) {
            if (element == null ? value == null : element.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
