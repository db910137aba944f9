/*
 * Exposes an icon view and a label view for a row that shows one AddOnType item. Subclasses
 * receive both views through the constructor, store the item in the protected field, and decide in
 * setItem how it reaches the two views.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.data.events.AddOnType;

public abstract class AbstractItemLabelBinding extends ViewDataBinding {
    public final ImageView mIcon;
    public final TextView mLabel;
    /**
     * Written by the subclass's setItem and read during its binding pass. This base class has no
     * getter for it.
     */
    protected AddOnType item;

    protected AbstractItemLabelBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , ImageView icon
        , TextView label
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.mIcon = icon;
        this.mLabel = label;
    }

    public abstract void setItem(AddOnType item);
}
