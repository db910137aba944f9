/*
 * ViewPager whose swiping can be switched off. While disabled, both touch entry points return
 * false, so the pager neither intercepts nor consumes touches.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ZViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public ZViewPager(Context context) {
        super(context);
    }

    public ZViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!pagingEnabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        // Setting the same value again does nothing, so no extra cancel event is sent.
        if (pagingEnabled == enabled) return;
        pagingEnabled = enabled;

        if (!pagingEnabled) {
            // A synthetic ACTION_CANCEL is sent to the superclass, so a drag already in progress
            // ends cleanly before touches start being ignored. The event is recycled because
            // obtain takes it from a pool.
            MotionEvent motionEvent = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
            super.onTouchEvent(motionEvent);
            motionEvent.recycle();
        }
    }
}
