/*
 * DrawerLayout that swallows any Throwable raised while deciding whether to intercept a touch.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

public class ZDrawerLayout extends DrawerLayout {

    public ZDrawerLayout(Context context) {
        super(context);
    }

    public ZDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // When the superclass call throws, control falls through to return false, so the child
            // views receive the event.
            return super.onInterceptTouchEvent(event);
        } catch (Throwable throwable) {
            // Errors from the super method are ignored; the event is not intercepted
        }
        return false;
    }
}
