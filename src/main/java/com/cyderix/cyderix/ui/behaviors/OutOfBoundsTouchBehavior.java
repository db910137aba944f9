package com.cyderix.cyderix.ui.behaviors;

import android.graphics.Rect;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a touch that lands outside the child's visible area on screen. It never consumes the
 * event, so the touch still reaches its normal target.
 */
public class OutOfBoundsTouchBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public interface OutOfBoundsListener {
        void onOutOfBounds();
    }

    private OutOfBoundsListener listener;

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, View child, MotionEvent ev) {
        if (child.getVisibility() == View.VISIBLE) {
            Rect outRect = new Rect();
            child.getGlobalVisibleRect(outRect);
            int[] rootOnScreen = new int[2];
            child.getRootView().getLocationOnScreen(rootOnScreen);
            outRect.offset(rootOnScreen[0], rootOnScreen[1]);
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            // Raw coordinates are screen-based, so the global visible rect is shifted by the
            // window's position on screen. A touch at x or y of 0 or below is ignored and never
            // reported.
            if (x > 0 && y > 0 && !outRect.contains(x, y) && listener != null) {
                listener.onOutOfBounds();
            }
        }
        // Returning false lets the parent go on with normal touch dispatch.
        return false;
    }

    public void setListener(OutOfBoundsListener listener) {
        this.listener = listener;
    }
}
