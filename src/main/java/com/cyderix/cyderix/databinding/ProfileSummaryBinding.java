/*
 * Abstract binding with no exposed views that holds an InstantCrushViewModel, which subclasses
 * store through the abstract setter, where any dirty marking and rebind request has to happen.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.viewmodel.InstantCrushViewModel;

public abstract class ProfileSummaryBinding extends ViewDataBinding {

    protected InstantCrushViewModel summaryModel;

    protected ProfileSummaryBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
    ) {
        super(bindingComponent, root, localFieldCount);
    }

    public abstract void setSummaryModel(InstantCrushViewModel summaryModel);

}
