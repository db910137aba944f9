package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * Frame that holds one ListView filling it; CustomSwipeRefreshLayoutForHeaderListView reads that
 * list's scroll position through getListView().
 */
public class HeaderListView extends FrameLayout {

    private final ListView listView;

    public HeaderListView(Context context) {
        this(context, null);
    }

    public HeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getListView() {
        return listView;
    }
}
