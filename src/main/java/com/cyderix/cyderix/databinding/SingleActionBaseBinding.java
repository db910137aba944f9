/*
 * Holds an image and an action text view, together with a SearchFilterViewHolder that serves as
 * the bound view model. A subclass passes the two views to the constructor and implements
 * setViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.adapters.SearchFilterAdapter.SearchFilterViewHolder;

public abstract class SingleActionBaseBinding extends ViewDataBinding {
    public final ImageView image;
    public final TextView actionText;
    // variables
    protected SearchFilterViewHolder mViewModel;

    protected SingleActionBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView image
        , TextView actionText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.actionText = actionText;
    }
    public abstract void setViewModel(SearchFilterViewHolder ViewModel);
}
