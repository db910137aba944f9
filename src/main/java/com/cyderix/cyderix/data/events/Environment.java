/*
 * Maps each deployment environment to the integer code it reports through intValue: SANDBOX is 0,
 * PRODUCTION 1 and DEMO 2.
 */
package com.cyderix.cyderix.data.events;

public enum Environment implements IntValued {
    PRODUCTION(1),
    SANDBOX(0),
    DEMO(2);

    private final int value;

    private Environment(int value) {
        this.value = value;
    }

    @Override
    public int intValue() {
        return value;
    }
}
