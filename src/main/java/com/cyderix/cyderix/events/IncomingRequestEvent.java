package com.cyderix.cyderix.events;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * An incoming request shown on the profile: when animation is requested, its title and subtitle
 * fields and their visibilities are animated in; otherwise the shown views are cleared.
 */
public final class IncomingRequestEvent {
    private final boolean animationRequested;
    private final ObservableField<String> title;
    private final ObservableField<String> subtitle;
    private final ObservableInt titleVisibility;
    private final ObservableInt subtitleVisibility;

    public IncomingRequestEvent(boolean animationRequested, ObservableField<String> title, ObservableField<String> subtitle,
            ObservableInt titleVisibility, ObservableInt subtitleVisibility) {
        this.animationRequested = animationRequested;
        this.title = title;
        this.subtitle = subtitle;
        this.titleVisibility = titleVisibility;
        this.subtitleVisibility = subtitleVisibility;
    }

    public final boolean isAnimationRequested() {
        return animationRequested;
    }

    public final ObservableField<String> getTitle() {
        return title;
    }

    public final ObservableField<String> getSubtitle() {
        return subtitle;
    }

    public final ObservableInt getTitleVisibility() {
        return titleVisibility;
    }

    public final ObservableInt getSubtitleVisibility() {
        return subtitleVisibility;
    }
}
