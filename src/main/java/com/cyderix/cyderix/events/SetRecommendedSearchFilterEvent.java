package com.cyderix.cyderix.events;

/**
 * Posted when the recommended search filter is applied instead of a custom search; carries no data.
 */
public final class SetRecommendedSearchFilterEvent {
    public SetRecommendedSearchFilterEvent() {
    }
}
