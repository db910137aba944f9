package com.cyderix.cyderix.data.managers;

import android.util.SparseIntArray;

/**
 * Process-wide record of the visibility (View.VISIBLE, View.GONE...) asked for each left drawer
 * item, by the item's position.
 */
public class LeftDrawerManager {

    private static LeftDrawerManager instance = null;

    private final SparseIntArray itemVisibilities = new SparseIntArray();

    public static synchronized LeftDrawerManager getInstance() {
        if (instance == null) {
            instance = new LeftDrawerManager();
        }
        return instance;
    }

    public synchronized void setItemVisibility(int position, int visibility) {
        itemVisibilities.put(position, visibility);
    }
}
