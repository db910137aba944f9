/*
 * Abstract data binding for a profile's about section that keeps its view model in a protected
 * field and leaves the setter to a subclass.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfileDetailsViewModel;

/**
 * A profile's about section (view_profile_about), as the profile sections list holds it: bound to
 * one PagerProfileDetailsViewModel.
 */
public abstract class AboutBinding extends ViewDataBinding {
    protected PagerProfileDetailsViewModel viewModel;

    protected AboutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setViewModel(@Nullable PagerProfileDetailsViewModel viewModel);

    @Nullable
    public PagerProfileDetailsViewModel getViewModel() {
        // Null until a subclass assigns the field, as the @Nullable annotation marks.
        return viewModel;
    }
}
