/*
 * Wraps one boolean flag that is set once at construction.
 */
package com.cyderix.cyderix.events;

public class FlagState {
    private boolean flag;

    public FlagState(boolean flag) {
        this.flag = flag;
    }
}
