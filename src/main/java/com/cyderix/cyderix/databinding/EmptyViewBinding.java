/*
 * Declares the views of an empty-state layout as public final handles: a button, a logo image, a
 * root constraint layout and a text view. A subclass finds the views and passes them to the
 * protected constructor. That constructor forwards the root and field count to ViewDataBinding and
 * stores each view unchanged.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class EmptyViewBinding extends ViewDataBinding {
    public final Button emptyViewButton;
    public final ImageView smartPickLogo;
    public final ConstraintLayout rootLayout;
    public final TextView emptyViewText;

    /**
     * The parameter order (button, logo, root layout, text) differs from the field order. Callers
     * must pass views by position in this order, or a view lands in the wrong field.
     */
    protected EmptyViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button emptyViewButton, ImageView smartPickLogo, ConstraintLayout rootLayout, TextView emptyViewText) {
        super(bindingComponent, root, localFieldCount);
        this.emptyViewButton = emptyViewButton;
        this.smartPickLogo = smartPickLogo;
        this.rootLayout = rootLayout;
        this.emptyViewText = emptyViewText;
    }
}
