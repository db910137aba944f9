package com.cyderix.cyderix.events;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Holds one index and has no getter.
 */
public final class Position {
    private final int index;

    public Position(int index) {
        this.index = index;
    }

    // Bit 1 of the mask marks the index as left out, which then defaults to -1
    public Position(int index, int i, DefaultConstructorMarker gVar) {
        this((i & 1) != 0 ? -1 : index);
    }

    /**
     * Sets bit 1 of the mask, so the index becomes -1, not 0.
     */
    public Position() {
        this(0, 1, (DefaultConstructorMarker) null);
    }
}
