/*
 * Inbox filter options, each exposing its lowercase request string through StringValued. The enum
 * maps only forward; turning a string back into a constant needs a separate scan.
 */
package com.cyderix.cyderix.data.inbox;

import com.cyderix.cyderix.data.events.StringValued;

public enum InboxFilter implements StringValued
{
    PRIORITY("priority"),
    INCOMING("incoming"),
    DELETED("deleted"),
    ALL("all"),
    CONVERSATIONS("conversations"),
    UNREAD("unread"),
    SENT("sent"),
    WINKS("winks"),
    NONWINKS("nonwinks"),
    SMART("smart"),
    OUTGOING("outgoing"),
    PREMIUM("premium");

    private final String value;

    private InboxFilter(String val)
    {
        this.value = val;
    }

    @Override
    public String stringValue()
    {
        return this.value;
    }
}
