/*
 * Stores the three views of a visibility-change section, a ChangeVisibilityView, a header text and
 * a divider, for a subclass that locates them in its layout and passes them to the constructor.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.views.ChangeVisibilityView;

public abstract class ChangeVisibilityBinding extends ViewDataBinding {
    public final ChangeVisibilityView changeVisibilityView;
    public final TextView headerText;
    public final View headerDivider;

    protected ChangeVisibilityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ChangeVisibilityView changeVisibilityView
        , TextView headerText
        , View headerDivider
    ) {
        // The three views are kept as final public fields, so they stay fixed for the life of the
        // binding.
        super(bindingComponent, root, localFieldCount);
        this.changeVisibilityView = changeVisibilityView;
        this.headerText = headerText;
        this.headerDivider = headerDivider;
    }
}
