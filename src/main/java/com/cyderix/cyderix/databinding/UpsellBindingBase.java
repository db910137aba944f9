/*
 * Abstract binding that holds the eight views of the upsell layout as public final fields: a
 * bottom button, arrow and close images, a content frame, title and message text, a target view
 * and the root UpsellView. Subclasses locate the views and pass them to the constructor. This
 * class declares no variables, observables or binding pass of its own.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class UpsellBindingBase extends ViewDataBinding {

    public final android.widget.Button buttonBottomAction;
    public final android.widget.ImageView imageArrow;
    public final android.widget.ImageView imageClose;
    public final android.widget.FrameLayout layoutContent;
    public final android.widget.TextView textMessage;
    public final android.widget.TextView textTitle;
    public final android.view.View viewTarget;
    public final com.cyderix.cyderix.ui.util.upsell.UpsellView upsellView;

    protected UpsellBindingBase(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount,
        android.widget.Button buttonBottomAction, android.widget.ImageView imageArrow, android.widget.ImageView imageClose, android.widget.FrameLayout layoutContent, android.widget.TextView textMessage, android.widget.TextView textTitle, android.view.View viewTarget, com.cyderix.cyderix.ui.util.upsell.UpsellView upsellView) {
        // localFieldCount goes straight to ViewDataBinding, which sizes its observable
        // registrations from it.
        super(bindingComponent, root, localFieldCount);
        this.buttonBottomAction = buttonBottomAction;
        this.imageArrow = imageArrow;
        this.imageClose = imageClose;
        this.layoutContent = layoutContent;
        this.textMessage = textMessage;
        this.textTitle = textTitle;
        this.viewTarget = viewTarget;
        this.upsellView = upsellView;
    }

}
