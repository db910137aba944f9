/*
 * Reports a drawer opening or closing together with the gravity of its side.
 */
package com.cyderix.cyderix.events;

import android.view.Gravity;

public class DrawerEvent {
    private boolean isOpened;
    private int gravity;

    public DrawerEvent(boolean isOpened, int gravity)
    {
        this.isOpened = isOpened;
        this.gravity = gravity;
    }

    public boolean isGravityEnd() {
        // Only the exact Gravity.END value counts; Gravity.RIGHT gives false.
        return gravity == Gravity.END;
    }

    public boolean isOpened() {
        return isOpened;
    }
}
