/*
 * Abstract base for the ad list item layout, holding its included ad binder. The static inflate
 * methods create the binding for R.layout.vertical_views_ad_list_item through DataBindingUtil,
 * using the default binding component unless one is given.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;

public abstract class ViewsAdListItemBinding extends ViewDataBinding {
    public final ViewsAdBinderBinding adBinder;
    protected ViewsAdListItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.cyderix.cyderix.databinding.ViewsAdBinderBinding adBinder
    ) {
        super(bindingComponent, root, localFieldCount);
        this.adBinder = adBinder;
        // Registers adBinder as a contained binding, so its rebind requests are routed through
        // this binding.
        setContainedBinding(this.adBinder);
    }
    public static ViewsAdListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static ViewsAdListItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // The library chooses the concrete binding class for this layout and returns it as the
        // expected type; with attachToRoot false, root only supplies layout parameters.
        return DataBindingUtil.inflate(inflater, R.layout.vertical_views_ad_list_item,
                root, attachToRoot, component);
    }
}
