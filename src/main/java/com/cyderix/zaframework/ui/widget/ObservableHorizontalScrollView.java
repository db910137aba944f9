/*
 * Extends the horizontal scroll view so that one outside listener learns of each scroll change.
 * The framework calls onScrollChanged, which lets the base class run first and then passes the
 * view and its new and old offsets to the listener set last.
 */
package com.cyderix.zaframework.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** HorizontalScrollView that reports its scroll changes to one listener */
public class ObservableHorizontalScrollView extends HorizontalScrollView {

    public interface OnScrollChangedListener {
        /**
         * l and t are the new horizontal and vertical scroll offsets and oldl and oldt the
         * previous ones, in pixels, as the framework passes them.
         */
        void onScrollChanged(HorizontalScrollView view, int l, int t, int oldl, int oldt);
    }

    /**
     * Null until setOnScrollChangedListener is called, so no reports are made before then.
     */
    private OnScrollChangedListener onScrollChangedListener;

    public ObservableHorizontalScrollView(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** A null listener stops the reports; a second call replaces the first listener. */
    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
