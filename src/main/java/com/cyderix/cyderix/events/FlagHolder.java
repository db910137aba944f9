/*
 * Single final boolean holder; isFlag returns the value given at construction.
 */
package com.cyderix.cyderix.events;

public final class FlagHolder {
    private final boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

    public final boolean isFlag() {
        return flag;
    }
}
