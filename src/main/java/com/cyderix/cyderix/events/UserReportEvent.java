package com.cyderix.cyderix.events;

/**
 * Posted when a report about a user was sent successfully; carries no data.
 */
public final class UserReportEvent {
    public UserReportEvent() {
    }
}
