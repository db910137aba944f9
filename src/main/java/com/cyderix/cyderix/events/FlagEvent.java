/*
 * Wraps one immutable boolean that isFlag returns exactly as it was passed in.
 */
package com.cyderix.cyderix.events;

public final class FlagEvent {
    private final boolean flag;

    public FlagEvent(boolean flag) {
        this.flag = flag;
    }

    public final boolean isFlag() {
        return flag;
    }
}
