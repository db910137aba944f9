/*
 * Abstract holder for the five views of a card layout: two images, a progress button and two text
 * views. It declares no bindable variable, so a subclass only maps the layout's views into the
 * constructor and supplies the binding pass itself.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractCardBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.ImageView primaryImage;
    @NonNull
    public final android.widget.ImageView secondaryImage;
    @NonNull
    public final com.cyderix.cyderix.ui.widgets.ProgressButton actionButton;
    @NonNull
    public final android.widget.TextView titleText;
    @NonNull
    public final android.widget.TextView subtitleText;

    protected AbstractCardBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.ImageView primaryImage
        , android.widget.ImageView secondaryImage
        , com.cyderix.cyderix.ui.widgets.ProgressButton actionButton
        , android.widget.TextView titleText
        , android.widget.TextView subtitleText
    ) {
        // localFieldCount comes from the subclass and sizes the parent's table of observable
        // registrations.
        super(bindingComponent, root_, localFieldCount);
        this.primaryImage = primaryImage;
        this.secondaryImage = secondaryImage;
        this.actionButton = actionButton;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

}
