/*
 * Stops the user from scrolling a list by finger. Every move touch event is dropped, and while the
 * list reports a non-idle scroll state all touch events are dropped. Each constructor registers
 * the list as its own scroll listener to track that state. Another setOnScrollListener call
 * replaces it and ends the tracking.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;

public class ListViewDisabledScroll extends ListView implements AbsListView.OnScrollListener
{
    private boolean isScrolling = false;
    
    public ListViewDisabledScroll(Context context)
    {
        super(context);
        this.setOnScrollListener(this);
    }

    public ListViewDisabledScroll(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setOnScrollListener(this);
    }
    
    public ListViewDisabledScroll(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Returning true consumes the event without passing it to the list or its children, so
        // taps still arrive but a drag never starts a scroll.
        if (this.isScrolling || ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        } 
        else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // do nothing       
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Any state other than idle, such as a touch scroll or a fling, counts as scrolling.
        this.isScrolling = (scrollState != SCROLL_STATE_IDLE);       
    }
}
