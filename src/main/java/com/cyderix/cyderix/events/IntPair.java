/*
 * Immutable holder of two ints, read back by getFirst and getSecond. No ordering or relation
 * between the two values is enforced.
 */
package com.cyderix.cyderix.events;

/**
 * Class for capturing two int values
 */

public final class IntPair {
    private final int first;
    private final int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public final int getFirst() {
        return first;
    }

    public final int getSecond() {
        return second;
    }
}
