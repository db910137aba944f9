/*
 * Holds typed references to the views of a popover layout: the close and logo images, the popover
 * and background containers, a progress view, a scroll-content stub that is inflated later, and an
 * imprint text. Subclasses find these views and pass them to the protected constructor, which
 * stores each one in a final field once ViewDataBinding has been set up with the root and the
 * observable-field count.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class PopoverLayoutBinding extends ViewDataBinding {

    public final ImageView closeImage;

    public final ImageView logoImage;

    public final LinearLayout popoverLayout;

    public final RelativeLayout popupBackground;

    public final View progressView;
    /**
     * A ViewStubProxy's getBinding() stays null until the stub has been inflated, so any code
     * using this field must check for null.
     */
    public final ViewStubProxy stubScrollContent;

    public final TextView imprintText;

    protected PopoverLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView closeImage, ImageView logoImage, LinearLayout popoverLayout, RelativeLayout popupBackground, View progressView, ViewStubProxy stubScrollContent, TextView imprintText) {
        super(bindingComponent, root, localFieldCount);
        this.closeImage = closeImage;
        this.logoImage = logoImage;
        this.popoverLayout = popoverLayout;
        this.popupBackground = popupBackground;
        this.progressView = progressView;
        this.stubScrollContent = stubScrollContent;
        this.imprintText = imprintText;
    }
}
