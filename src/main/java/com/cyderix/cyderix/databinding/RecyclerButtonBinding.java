/*
 * Declares a handle for a layout with one action button, plus a protected RecyclerView adapter
 * field that starts null. bindAdapter is abstract, so each subclass decides how a supplied adapter
 * is stored and applied.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerButtonBinding extends ViewDataBinding {
    public final Button actionButton;
    protected RecyclerView.Adapter adapter;

    protected RecyclerButtonBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button actionButton) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
    }

    public abstract void bindAdapter(RecyclerView.Adapter adapter);
}
