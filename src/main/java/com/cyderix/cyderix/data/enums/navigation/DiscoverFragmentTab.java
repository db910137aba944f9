package com.cyderix.cyderix.data.enums.navigation;

import androidx.fragment.app.Fragment;

import com.cyderix.cyderix.data.enums.events.AnalyticsEvent;
import com.cyderix.cyderix.data.events.BadgeType;
import com.cyderix.cyderix.data.events.NavigationSection;

/**
 * The tabs of the discover screen, in the order they are shown: a tab's position is its ordinal,
 * and SEARCH, the first, is the one selected when the screen opens. Each tab shows the screen of
 * its navigation section; a tab with a counter type shows a badge while that counter is positive.
 * SmartPick is a tab because the discover screen refreshes its badges when a pick is chosen.
 */
public enum DiscoverFragmentTab {
    SEARCH(NavigationSection.Search, null),
    CAROUSEL(NavigationSection.Carousel, BadgeType.CAROUSEL),
    SMARTPICK(NavigationSection.SmartPick, BadgeType.SMARTPICK);

    private final NavigationSection section;
    private final BadgeType counterType;

    DiscoverFragmentTab(NavigationSection section, BadgeType counterType) {
        this.section = section;
        this.counterType = counterType;
    }

    public int getLabelResId() {
        return section.getLabelResId();
    }

    /**
     * Null for a tab that shows no badge.
     */
    public BadgeType getCounterType() {
        return counterType;
    }

    /**
     * A new instance on every call, as NavigationSection builds it.
     */
    public Fragment getFragment() {
        return section.getFragment();
    }

    public AnalyticsEvent getGAEvent() {
        return section.getFirebaseEvent();
    }
}
