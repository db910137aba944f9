/*
 * Abstract holder for an empty-state layout's four views (a container FrameLayout, title and
 * description TextViews and an action Button), which a subclass finds in its layout and passes to
 * the constructor once.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class EmptyStateBinding extends ViewDataBinding {
    public final Button button;
    public final FrameLayout emptyContainer;
    public final TextView titleView;
    public final TextView descriptionView;

    /**
     * The views arrive by position, so a subclass must pass them in this order; EmptyViewsBinding
     * passes its bindings slots 3, 0, 1 and 2.
     */
    protected EmptyStateBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
                                , Button button
                                , FrameLayout emptyContainer
                                , TextView titleView
                                , TextView descriptionView
                                ) {
        super(bindingComponent, root, localFieldCount);
        this.button = button;
        this.emptyContainer = emptyContainer;
        this.titleView = titleView;
        this.descriptionView = descriptionView;
    }
}
