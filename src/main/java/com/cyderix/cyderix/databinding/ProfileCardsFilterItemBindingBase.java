/*
 * Declares the binding for list_item_navigation_drawer_item: public references to an action
 * button, an icon and a label, plus a protected CardsFilterViewModel. A subclass's setViewModel
 * assigns the model and getViewModel returns it. Only bind overloads are offered, which wrap a
 * view tree inflated elsewhere; the one-argument form supplies the default DataBindingComponent.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.adapters.NavigationAdapter.CardsFilterViewModel;

/**
 * Binding of list_item_navigation_drawer_item: an icon, a label and an action button, bound to one
 * CardsFilterViewModel.
 */
public abstract class ProfileCardsFilterItemBindingBase extends ViewDataBinding {
    public final Button actionButton;
    public final ImageView iconImage;
    public final TextView labelText;
    /**
     * Null until a subclass sets it; getViewModel returns it unchanged.
     */
    protected CardsFilterViewModel viewModel;

    protected ProfileCardsFilterItemBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, Button actionButton, ImageView iconImage, TextView labelText) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    public abstract void setViewModel(CardsFilterViewModel viewModel);

    public CardsFilterViewModel getViewModel() {
        return viewModel;
    }

    public static ProfileCardsFilterItemBindingBase bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Casts the generic result for this layout id to this class.
     */
    public static ProfileCardsFilterItemBindingBase bind(View view, DataBindingComponent component) {
        return (ProfileCardsFilterItemBindingBase) bind(component, view, R.layout.list_item_navigation_drawer_item);
    }
}
