/*
 * Holds the image, count text, name text and foreground view of an interest grid item. Its static
 * methods inflate the R.layout.interest_grid_item layout into a binding of this type.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public abstract class InterestGridItemBinding extends ViewDataBinding {
    public final ImageView image;
    public final TextView textCount;
    public final TextView textName;
    public final View viewForeground;

    protected InterestGridItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView image
        , TextView textCount
        , TextView textName
        , View viewForeground
    ) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.textCount = textCount;
        this.textName = textName;
        this.viewForeground = viewForeground;
    }

    public static InterestGridItemBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the component installed through DataBindingUtil.setDefaultComponent, or none if no
        // component was installed.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static InterestGridItemBinding inflate(LayoutInflater inflater, android.view.ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast assumes the layout inflates to this class or a subclass. With attachToRoot
        // false, the view is created but not added to root.
        return (InterestGridItemBinding)DataBindingUtil.inflate(inflater, R.layout.interest_grid_item, root, attachToRoot, bindingComponent);
    }
}
