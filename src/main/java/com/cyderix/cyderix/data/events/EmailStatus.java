package com.cyderix.cyderix.data.events;

/**
 * Enumerates the email states New, Validated and Bounced.
 */
public enum EmailStatus {
    New,
    Validated,
    Bounced
}
