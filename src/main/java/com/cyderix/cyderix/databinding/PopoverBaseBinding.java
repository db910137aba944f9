/*
 * Holds the views of the popover layout as public final fields. A subclass looks up each view and
 * passes it to the constructor, which sets every field once, while ViewDataBinding runs the rebind
 * cycle.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.cyderix.cyderix.ui.widgets.RoundedLinearLayout;

public abstract class PopoverBaseBinding extends ViewDataBinding {

    public final ImageView closeImage;
    public final ImageView triangleImage;
    public final LinearLayout popoverLayout;
    public final RoundedLinearLayout popupBackgroundLayout;
    public final View progressLayout;
    /**
     * The scroll content is a ViewStub, so its views exist only after inflation; reach them and
     * their binding through this proxy.
     */
    public final ViewStubProxy scrollContentStub;
    public final TextView imprintBottomText;
    public final TextView imprintTopText;
    public final TextView titleText;

    protected PopoverBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageView closeImage, ImageView triangleImage, LinearLayout popoverLayout, RoundedLinearLayout popupBackgroundLayout, View progressLayout, ViewStubProxy scrollContentStub, TextView imprintBottomText, TextView imprintTopText, TextView titleText) {
        // localFieldCount tells the base class how many observable slots to reserve; the view
        // fields are stored after that.
        super(bindingComponent, root, localFieldCount);
        this.closeImage = closeImage;
        this.triangleImage = triangleImage;
        this.popoverLayout = popoverLayout;
        this.popupBackgroundLayout = popupBackgroundLayout;
        this.progressLayout = progressLayout;
        this.scrollContentStub = scrollContentStub;
        this.imprintBottomText = imprintBottomText;
        this.imprintTopText = imprintTopText;
        this.titleText = titleText;
    }
}
