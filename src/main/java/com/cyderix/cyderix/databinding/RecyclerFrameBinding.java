/*
 * Stores a RecyclerView, a FrameLayout container and a divider view as final public fields.
 * Subclasses find those views in their own layout and pass them in through the constructor.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerFrameBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final android.widget.FrameLayout container;
    public final android.view.View dividerView;

    protected RecyclerFrameBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , RecyclerView recyclerView
        , android.widget.FrameLayout container
        , android.view.View dividerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.container = container;
        this.dividerView = dividerView;
    }
}
