/*
 * A vertical list that passes every touch to a GestureDetector with
 * HorizontalScrollGestureListener before deciding whether to take the gesture from its children.
 * Each constructor installs a vertical LinearLayoutManager and the detector.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.ui.paging.HorizontalScrollGestureListener;

public class VerticalRecyclerView extends RecyclerView {
    private GestureDetector gestureDetector;

    public VerticalRecyclerView(final Context context) {
        super(context);
        configureLayout();
    }

    public VerticalRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        configureLayout();
    }

    public VerticalRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        configureLayout();
    }

    private void configureLayout() {
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(mLayoutManager);

        gestureDetector = new GestureDetector(getContext(), new HorizontalScrollGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // When the detector reports the event as handled, the list does not intercept and super is
        // not asked; otherwise RecyclerView's normal interception applies. The detector sees every
        // event, so it can track whole gestures.
        return !gestureDetector.onTouchEvent(event) && super.onInterceptTouchEvent(event);
    }
}
