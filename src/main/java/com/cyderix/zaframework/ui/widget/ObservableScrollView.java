/*
 * Extends the vertical scroll view in two ways. Each scroll change is forwarded to one listener
 * after the base class has handled it. A flag set by setScrollEnabled decides whether touch events
 * reach the base class's scrolling logic at all. With the flag off, the view neither intercepts
 * touches from its children nor consumes its own, so drags are left to other views.
 */
package com.cyderix.zaframework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** ScrollView that reports its scroll changes to one listener and whose scrolling can be switched off */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged(ScrollView view, int l, int t, int oldl, int oldt);
    }

    private OnScrollChangedListener onScrollChangedListener;
    /**
     * Starts true, so a newly inflated view scrolls like a plain ScrollView.
     */
    private boolean scrollEnabled = true;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A null listener stops the reports; a second call replaces the first listener. */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when scrolling is off the base class never sees the event and
        // cannot start a drag.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only touch input is blocked: scrollTo and smoothScrollTo calls still move the view and
        // still reach the listener.
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
