/*
 * Declares the public view handles and the NavigationMenuViewModel slot for the navigation drawer
 * layout, and leaves setViewModel to the subclass that computes the bindings. The static inflate
 * methods inflate R.layout.view_navigation_drawer through DataBindingUtil and return the result as
 * this type.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.viewmodel.NavigationMenuViewModel;
import com.cyderix.cyderix.ui.widgets.Badge;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public abstract class ViewNavigationDrawerBinding extends ViewDataBinding {
    public final Badge badge;
    public final ImageButton menuButton;
    public final UserImageView userImage;
    public final AppBarLayout appBar;
    public final RecyclerView recyclerNavigationItems;
    public final TextView titleText;

    /**
     * Kept here so getViewModel works for any subclass; the shown subclass assigns it in
     * setViewModel, and it stays null until then.
     */
    protected NavigationMenuViewModel mViewModel;

    /**
     * Receives views the subclass has already located; localFieldCount is the number of observable
     * slots the subclass registers.
     */
    protected ViewNavigationDrawerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
                                      Badge badge, ImageButton menuButton, UserImageView userImage, AppBarLayout appBar, RecyclerView recyclerNavigationItems, TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.badge = badge;
        this.menuButton = menuButton;
        this.userImage = userImage;
        this.appBar = appBar;
        this.recyclerNavigationItems = recyclerNavigationItems;
        this.titleText = titleText;
    }

    public abstract void setViewModel(NavigationMenuViewModel viewModel);

    public NavigationMenuViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default DataBindingComponent configured through DataBindingUtil.
     */
    public static ViewNavigationDrawerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * When attachToRoot is false, root only supplies layout parameters and the caller must add the
     * returned binding's root view itself.
     */
    public static ViewNavigationDrawerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return (ViewNavigationDrawerBinding)DataBindingUtil.inflate(inflater, R.layout.view_navigation_drawer, root, attachToRoot, bindingComponent);
    }
}
