package com.cyderix.cyderix.events;

/**
 * Posted when the search criteria have changed; carries no data.
 */
public final class SearchCriteriaChangedEvent {
    public SearchCriteriaChangedEvent() {
    }
}
