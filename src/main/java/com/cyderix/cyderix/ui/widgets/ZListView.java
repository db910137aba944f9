/*
 * ListView whose constructors each call initRecyclerListener, so rows handed to the recycler are
 * cleaned before reuse.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.cyderix.cyderix.ui.util.ViewListenerTracker;

public class ZListView extends ListView {

    public ZListView(Context context){
        super(context);

        initRecyclerListener();
    }

    public ZListView(Context context, AttributeSet attrs){
        super(context, attrs);

        initRecyclerListener();
    }

    public ZListView(Context context, AttributeSet attrs, int defaultStyle){
        super(context, attrs, defaultStyle);

        initRecyclerListener();
    }

    /**
     * Called by every constructor, so each row moved to the scrap heap is passed to
     * ViewListenerTracker.cleanUpView.
     */
    private void initRecyclerListener() {
        // Matches the single-argument onMovedToScrapHeap callback.
        setRecyclerListener(ViewListenerTracker::cleanUpView);
    }
}
