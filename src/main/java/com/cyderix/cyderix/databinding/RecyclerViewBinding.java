/*
 * Base for layouts whose exposed view is a RecyclerView. Subclasses locate that view and pass it
 * up, and this class keeps it in a public final field for callers.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerViewBinding extends ViewDataBinding {
    public final RecyclerView mRecyclerView;

    protected RecyclerViewBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , RecyclerView recyclerView
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.mRecyclerView = recyclerView;
    }
}
