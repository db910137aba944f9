package com.cyderix.cyderix.events;

/**
 * Which part of a popover (target) gets which View visibility.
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
