/*
 * Search item subtype holding one immutable isOnlineOnly flag, fixed by the constructor and read
 * through its getter.
 */
package com.cyderix.cyderix.data.objects.kotlin;

public final class SearchLastItem extends com.cyderix.cyderix.data.objects.kotlin.SearchAdapterItem {

    public SearchLastItem(boolean isOnlineOnly) {
        this.isOnlineOnly = isOnlineOnly;
    }

    public final boolean isOnlineOnly() {
        return this.isOnlineOnly;
    }

    private final boolean isOnlineOnly;
}
