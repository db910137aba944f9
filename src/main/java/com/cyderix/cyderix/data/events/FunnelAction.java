/*
 * Gives the three actions a funnel step can record, each with the string it is sent as.
 */
package com.cyderix.cyderix.data.events;

public enum FunnelAction implements StringValued {
    SHOWN("shown"),
    SKIPPED("skipped"),
    COMPLETED("completed");

    String value;

    FunnelAction(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return value;
    }
}
