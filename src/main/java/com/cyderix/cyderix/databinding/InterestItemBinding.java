/*
 * Abstract data binding for an interest item row: it exposes the row's title text and card views
 * and holds the InterestItemViewModel that a concrete subclass applies to them when setViewModel
 * is called.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.InterestItemViewModel;

public abstract class InterestItemBinding extends ViewDataBinding {
    public final TextView titleText;
    public final CardView cardView;

    /**
     * Written only by the subclass's setViewModel and returned unchanged by getViewModel, so it is
     * null until a model is assigned.
     */
    protected InterestItemViewModel viewModel;

    protected InterestItemBinding(DataBindingComponent component, View root, int localFieldCount
                                  , TextView titleText, CardView cardView
    ) {
        super(component, root, localFieldCount);
        this.titleText = titleText;
        this.cardView = cardView;
    }

    public abstract void setViewModel(InterestItemViewModel viewModel);

    public InterestItemViewModel getViewModel() {
        return viewModel;
    }

}
