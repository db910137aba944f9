/*
 * Gives an ObservableScrollView a 1000-pixel child inside a 100 × 100 viewport so that it can
 * scroll. It then checks that scrollTo reaches the scroll listener and that, with scrolling
 * disabled, the view neither handles nor intercepts a touch.
 */
package com.cyderix.zaframework.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Runs under a plain Application, so none of the app's own start-up runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ObservableScrollViewTest {

    @Test
    public void reportsScrollsToTheListenerAndIgnoresTouchesWhileDisabled() {
        ObservableScrollView scrollView = new ObservableScrollView(RuntimeEnvironment.getApplication());
        View child = new View(RuntimeEnvironment.getApplication());
        // Content taller than the 100-pixel viewport gives a scroll range of 0 to 900, so a scroll
        // to 300 is not clamped.
        child.setMinimumHeight(1000);
        scrollView.addView(child);
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 100, 100);
        // A one-element array lets the lambda store the value, since a local captured by a lambda
        // cannot be reassigned.
        final int[] reported = new int[1];
        // Only the new top offset, t, is recorded.
        scrollView.setOnScrollChangedListener((view, l, t, oldl, oldt) -> reported[0] = t);

        scrollView.scrollTo(0, 300);
        assertEquals(300, reported[0]);

        scrollView.setScrollEnabled(false);
        long now = SystemClock.uptimeMillis();
        // A down event at the centre of the laid-out view.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0);
        assertFalse(scrollView.onTouchEvent(down));
        assertFalse(scrollView.onInterceptTouchEvent(down));
    }
}
