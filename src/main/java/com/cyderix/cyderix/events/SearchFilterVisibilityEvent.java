package com.cyderix.cyderix.events;

/**
 * Shows or hides the search filters; visibility is View.VISIBLE or View.GONE.
 */
public final class SearchFilterVisibilityEvent {
    private final int visibility;

    public SearchFilterVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }

    public final int getVisibility() {
        return visibility;
    }
}
