/*
 * Declares the feature list screen's action button, recycler view and spinner as public fields,
 * and holds the view model that a subclass binds them to.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.ui.carousel.FeatureListViewModel;

public abstract class FeatureListBinding extends ViewDataBinding {

    protected FeatureListViewModel viewModel;

    public final FloatingActionButton floatingActionButton;

    public final RecyclerView recyclerView;

    public final Spinner spinner;

    protected FeatureListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                 FloatingActionButton floatingActionButton, RecyclerView recyclerView,
                                 Spinner spinner) {
        super(bindingComponent, root, localFieldCount);
        this.floatingActionButton = floatingActionButton;
        this.recyclerView = recyclerView;
        this.spinner = spinner;
    }

    /**
     * The shown implementation stores the view model and schedules a rebind. Passing null leaves
     * every bound value at its default.
     */
    public abstract void setViewModel(FeatureListViewModel viewModel);
}
