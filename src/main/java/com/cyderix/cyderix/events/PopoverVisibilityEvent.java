package com.cyderix.cyderix.events;

/**
 * Shows or hides a view of the popover: target names the view (0 is the logo) and visibility is a
 * View visibility constant.
 */
public final class PopoverVisibilityEvent {
    private final int target;
    private final int visibility;

    public PopoverVisibilityEvent(int target, int visibility) {
        this.target = target;
        this.visibility = visibility;
    }

    public final int getTarget() {
        return target;
    }

    public final int getVisibility() {
        return visibility;
    }
}
