package com.cyderix.cyderix.events;

/**
 * Class for capturing two values , one a flag and the other index
 */

public final class FlagIndexPair {
    private final boolean flag;
    private final int index;

    public FlagIndexPair(boolean flag, int index) {
        this.flag = flag;
        this.index = index;
    }

    public final boolean isFlag() {
        return flag;
    }

    public final int getIndex() {
        return index;
    }
}
