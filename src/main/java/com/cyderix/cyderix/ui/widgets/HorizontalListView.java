/*
 * Lays out one view per adapter item in a horizontal LinearLayout inside the scroll view. All item
 * views are rebuilt from scratch on setAdapter and on each data change the observer reports. No
 * recycled view is passed when they are created, and each item view gets a click listener that
 * forwards its position.
 */
package com.cyderix.cyderix.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of every item of a list adapter that scrolls sideways. Rows are rebuilt whenever the
 * adapter's data changes. The item click listener gets a null parent, as this is no AdapterView.
 */
public class HorizontalListView extends HorizontalScrollView {

    /**
     * HorizontalScrollView holds a single child, so every item view goes into this row rather than
     * into the scroll view itself.
     */
    private final LinearLayout row;
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;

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

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered first so that its later changes no longer rebuild this
        // row. Setting a null adapter just empties the row.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void populate() {
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View itemView = adapter.getView(i, null, row);
            // This replaces any click listener the adapter set on the item's root view.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: with three items, tapping the second reports position 1 and
                    // getItemId(1). Nothing is reported if isEnabled(1) is false or no listener is
                    // set.
                    if (onItemClickListener != null && adapter.isEnabled(position)) {
                        onItemClickListener.onItemClick(null, v, position, adapter.getItemId(position));
                    }
                }
            });
            row.addView(itemView);
        }
    }
}
