/*
 * Gives the read and unread message actions with the lowercase strings they are sent as.
 */
package com.cyderix.cyderix.data.events;

public enum MessageAction implements StringValued {
    Read("read"),
    Unread("unread");

    private String value;

    MessageAction(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return value;
    }
}
