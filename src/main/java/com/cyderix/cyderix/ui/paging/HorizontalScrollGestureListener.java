package com.cyderix.cyderix.ui.paging;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Claims a scroll gesture only when it moves more horizontally than vertically; ties go to
 * vertical.
 */
public class HorizontalScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

    /**
     * On scroll returns true if the user is trying to scroll more horizontally than vertically
     *
     * @param e1          the start of the MotionEvent
     * @param e2          the end of the MotionEvent
     * @param distanceX   the horizontal change
     * @param distanceY   the vertical change
     * @return boolean - true if the user was trying to scroll mostly horizontally
     */
    @Override
    public boolean onScroll(
            final MotionEvent e1,
            final MotionEvent e2,
            final float distanceX,
            final float distanceY) {
        return Math.abs(distanceX) > Math.abs(distanceY);
    }

}
