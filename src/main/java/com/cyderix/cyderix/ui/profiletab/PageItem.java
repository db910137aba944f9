/*
 * Holds an item type and its page count, which defaults to 1 when only the type is given.
 */
package com.cyderix.cyderix.ui.profiletab;

import com.cyderix.cyderix.data.events.ItemType;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class PageItem {
    private final ItemType pageType;
    private final int pageCount;

    public PageItem(ItemType pageType, int pageCount) {
        this.pageType = pageType;
        this.pageCount = pageCount;
    }

    // bit 2 of mask means pageCount falls back to its default of 1
    public PageItem(ItemType pageType, int pageCount, int mask, DefaultConstructorMarker marker) {
        this(pageType, (mask & 2) != 0 ? 1 : pageCount);
    }

    public PageItem(ItemType itemType) {
        // Passing mask 2 makes the delegated constructor replace the 0 here with 1.
        this(itemType, 0, 2, null);
    }

    public final ItemType getPageType() {
        return this.pageType;
    }

    public final int getPageCount() {
        return this.pageCount;
    }
}
