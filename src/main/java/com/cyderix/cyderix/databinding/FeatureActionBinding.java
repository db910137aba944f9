/*
 * Declares the view fields for one feature action item (a floating action button and two text
 * views), plus the action and integer value that drive them. A subclass implements the setters and
 * the binding logic.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.data.undo.FeatureAction;

public abstract class FeatureActionBinding extends ViewDataBinding {

    protected FeatureAction action;

    protected Integer value;

    public final FloatingActionButton floatingActionButton;

    public final TextView actionText;
    public final TextView titleText;

    /**
     * Argument order matters: the second text view argument becomes titleText and the third
     * becomes actionText.
     */
    protected FeatureActionBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                   FloatingActionButton actionFab, TextView titleText,
                                   TextView actionText) {
        super(bindingComponent, root, localFieldCount);
        this.floatingActionButton = actionFab;
        this.titleText = titleText;
        this.actionText = actionText;
    }

    public abstract void setAction(FeatureAction action);

    public abstract void setValue(Integer value);
}
