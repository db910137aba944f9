/*
 * Holds a RecyclerView and a TextView taken from an inflated layout for a subclass to bind; it
 * declares no bindable variables.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class RecyclerBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @NonNull
    public final android.widget.TextView emptyView;

    /**
     * The two views are assigned once here and exposed as final fields, and localFieldCount goes
     * to the base class unchanged.
     */
    protected RecyclerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , androidx.recyclerview.widget.RecyclerView recyclerView
        , android.widget.TextView emptyView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerView = recyclerView;
        this.emptyView = emptyView;
    }
}
