package com.cyderix.cyderix.events;

/**
 * Tells whether an overlay fragment is shown over the screen.
 */
public final class OverlayFragmentStatusEvent {
    private final boolean overlayShown;

    public OverlayFragmentStatusEvent(boolean overlayShown) {
        this.overlayShown = overlayShown;
    }

    public final boolean isOverlayShown() {
        return overlayShown;
    }
}
