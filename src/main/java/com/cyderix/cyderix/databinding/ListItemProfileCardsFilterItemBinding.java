/*
 * Abstract data binding for a filter row with a filter icon, a selection icon and a label. It
 * holds the FilterItemViewModel2 that a subclass's setViewModel applies, and its static bind
 * methods wrap an already inflated view of list_item_profile_cards_filter_item.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.adapters.SearchFiltersAdapter.FilterItemViewModel2;

public abstract class ListItemProfileCardsFilterItemBinding extends ViewDataBinding {
    public final ImageView filterIcon;
    public final ImageView selectionIcon;
    public final TextView labelText;

    /**
     * Written by the subclass's setViewModel and null until a model is set.
     */
    protected FilterItemViewModel2 viewModel;

    protected ListItemProfileCardsFilterItemBinding(DataBindingComponent component, View root, int localFieldCount
                                                    , ImageView filterIcon, ImageView selectionIcon, TextView labelText
    ) {
        super(component, root, localFieldCount);
        this.filterIcon = filterIcon;
        this.selectionIcon = selectionIcon;
        this.labelText = labelText;
    }

    public abstract void setViewModel(FilterItemViewModel2 viewModel);

    public FilterItemViewModel2 getViewModel() {
        return viewModel;
    }

    public static ListItemProfileCardsFilterItemBinding bind(View root) {
        // Uses the default DataBindingComponent from DataBindingUtil.
        return bindWithComponent(root, DataBindingUtil.getDefaultComponent());
    }

    public static ListItemProfileCardsFilterItemBinding bindWithComponent(View root, DataBindingComponent component) {
        // Binds an existing view rather than inflating one; the cast assumes the binding created
        // for this layout extends this class.
        return (ListItemProfileCardsFilterItemBinding) bind(component, root, R.layout.list_item_profile_cards_filter_item);
    }

}
