/*
 * Abstract data binding that exposes a single ProfileNavigationProgressBar and keeps a
 * TabItemViewModel field that only a subclass's setViewModel can fill, because this class has no
 * getter or static factory.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.TabItemViewModel;
import com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar;

public abstract class NavigationBinding extends ViewDataBinding {
    public final ProfileNavigationProgressBar navigationBar;

    protected TabItemViewModel viewModel;

    protected NavigationBinding(DataBindingComponent component, View root, int localFieldCount
                                , ProfileNavigationProgressBar navigationBar
    ) {
        super(component, root, localFieldCount);
        this.navigationBar = navigationBar;
    }

    public abstract void setViewModel(TabItemViewModel viewModel);

}
