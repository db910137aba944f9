/*
 * Abstract holder for a layout's root LinearLayout, three ProgressButtons and four TextViews, kept
 * as public final fields so callers reach each view without a lookup. A concrete subclass passes
 * the views in through the constructor and implements setViewModel to attach a
 * PhotoGuidelinesViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.onboarding.PhotoGuidelinesViewModel;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public abstract class ActionButtonsBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final ProgressButton primaryButton;
    public final ProgressButton secondaryButton;
    public final ProgressButton tertiaryButton;
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView footerText;

    /**
     * Passes the binding component, root and observed local field count to ViewDataBinding, then
     * stores each view once; the fields never change afterwards.
     */
    protected ActionButtonsBinding(DataBindingComponent _bindingComponent, View _root,
                                   int _localFieldCount, LinearLayout rootLayout, ProgressButton primaryButton,
                                   ProgressButton secondaryButton, ProgressButton tertiaryButton, TextView titleText,
                                   TextView subtitleText, TextView detailText, TextView footerText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.tertiaryButton = tertiaryButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.footerText = footerText;
    }

    /**
     * The concrete binding decides how the given view model reaches the views.
     */
    public abstract void setViewModel(PhotoGuidelinesViewModel viewModel);

    /**
     * Protected so subclasses can keep the current view model; this class neither reads nor writes
     * it.
     */
    protected PhotoGuidelinesViewModel viewModel;
}
