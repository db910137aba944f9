/*
 * Holds handles for a screen with a toolbar, a close-button image and a FrameLayout that hosts a
 * fragment. A subclass locates the three views and passes them to the protected constructor, which
 * forwards the root and field count to ViewDataBinding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarFragmentBinding extends ViewDataBinding {
    public final ImageView closeButton;
    public final FrameLayout fragmentContainer;
    public final Toolbar toolbar;

    /**
     * The parameters run close button, container, toolbar, which differs from the order of the id
     * slots in the implementation.
     */
    protected ToolbarFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView closeButton, FrameLayout fragmentContainer, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.fragmentContainer = fragmentContainer;
        this.toolbar = toolbar;
    }
}
