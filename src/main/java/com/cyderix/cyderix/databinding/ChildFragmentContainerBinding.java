/*
 * Declares the views of a screen that has a title, a badge, a left and a right tappable area and a
 * frame for a nested fragment. It also holds the view model that a concrete subclass binds to
 * those views. The subclass finds the views and passes them in through the constructor, and
 * callers supply the model later with setViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.fragments.settings.AutoReplyBaseFragment.AutoReplyBaseViewModel;

public abstract class ChildFragmentContainerBinding extends ViewDataBinding {

    public final TextView textViewTitle;

    /**
     * The subclass reads this both when it binds the badge and when it handles clicks. It stays
     * null until setViewModel is called.
     */
    protected AutoReplyBaseViewModel listener;

    public final FrameLayout childFragmentContainer;

    public final LinearLayout layoutLeft;

    public final LinearLayout layoutRight;

    public final TextView textViewBadge;

    protected ChildFragmentContainerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount, TextView textViewTitle, FrameLayout fragmentContainer, LinearLayout layoutLeft, LinearLayout layoutRight, TextView textViewBadge) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textViewTitle = textViewTitle;
        this.childFragmentContainer = fragmentContainer;
        this.layoutLeft = layoutLeft;
        this.layoutRight = layoutRight;
        this.textViewBadge = textViewBadge;
    }

    public abstract void setViewModel(AutoReplyBaseViewModel viewModel);
}
