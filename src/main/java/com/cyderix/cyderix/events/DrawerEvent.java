package com.cyderix.cyderix.events;

import android.view.Gravity;

public class DrawerEvent {
    private boolean isReversed;
    private int gravity;

    public DrawerEvent(boolean isReversed, int gravity)
    {
        this.isReversed = isReversed;
        this.gravity = gravity;
    }

    /**
     * True only for exactly Gravity.END; Gravity.RIGHT or combined gravity flags give false.
     */
    public boolean isGravityEnd() {
        return gravity == Gravity.END;
    }

    public boolean isReversed() {
        return isReversed;
    }
}
