package com.cyderix.cyderix.data.events;

/**
 * Where a verification or photo import was started from, as sent in hive event data.
 */
public enum EntryPoint implements StringValued {
    EDIT_PROFILE("edit_profile"),
    GALLERY("gallery"),
    ROADBLOCK("roadblock");

    private final String value;

    EntryPoint(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }
}
