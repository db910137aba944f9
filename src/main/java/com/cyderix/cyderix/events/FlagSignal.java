/*
 * Wraps one boolean, which is read back through hasCoinPackages exactly as given.
 */
package com.cyderix.cyderix.events;

public final class FlagSignal {
    private final boolean flag;

    public FlagSignal(boolean flag) {
        this.flag = flag;
    }

    public final boolean hasCoinPackages() {
        return flag;
    }
}
