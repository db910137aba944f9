package com.cyderix.cyderix.ui.util;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical layout manager of the search results list. While disabled the list does not scroll;
 * the results screen then moves between cards only through its presenter.
 */
public class SearchLayoutManager extends LinearLayoutManager {
    private boolean enabled;

    public SearchLayoutManager() {
        // LinearLayoutManager does not use the context.
        super(null, VERTICAL, false);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        return enabled && super.canScrollVertically();
    }
}
