package com.cyderix.cyderix.events;

/**
 * Class for capturing two values , one a flag and the other a count
 */
public final class FlagCountPair {
    private final boolean flag;
    private final int count;

    public FlagCountPair(boolean flag, int count) {
        this.flag = flag;
        this.count = count;
    }

    public final boolean isFlag() {
        return flag;
    }

    public final int getCount() {
        return count;
    }
}
