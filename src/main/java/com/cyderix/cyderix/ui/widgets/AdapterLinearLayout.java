package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows every row of an adapter, for short lists inside scrolling screens.
 * Rows are rebuilt whenever the adapter's data changes; an optional divider goes between rows.
 */
public class AdapterLinearLayout extends LinearLayout {

    private Adapter adapter;
    private int dividerHeight;
    private int dividerResId;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    /**
     * @param dividerHeight height in pixels of the divider between rows; 0 shows none.
     */
    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    /**
     * @param dividerResId color or drawable resource of the divider.
     */
    public void setDividerResId(int dividerResId) {
        this.dividerResId = dividerResId;
    }

    private void populate() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i > 0 && dividerHeight > 0) {
                View divider = new View(getContext());
                if (dividerResId != 0) {
                    divider.setBackgroundResource(dividerResId);
                }
                boolean vertical = getOrientation() == VERTICAL;
                addView(divider, new LayoutParams(vertical ? ViewGroup.LayoutParams.MATCH_PARENT : dividerHeight,
                        vertical ? dividerHeight : ViewGroup.LayoutParams.MATCH_PARENT));
            }
            addView(adapter.getView(i, null, this));
        }
    }
}
