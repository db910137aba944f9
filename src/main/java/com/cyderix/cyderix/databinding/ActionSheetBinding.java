/*
 * Abstract data-binding base for an action sheet layout. It keeps final references to one button,
 * one image and two text views, all passed in once by a subclass constructor. It also holds the
 * ActionSheetViewModel that a subclass stores and binds through setViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel;

public abstract class ActionSheetBinding extends ViewDataBinding {
    public final Button mButton;
    public final ImageView mImage;
    public final TextView mTitle;
    public final TextView mSubtitle;
    protected ActionSheetViewModel mViewModel;

    protected ActionSheetBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, Button button, ImageView image, TextView title, TextView subtitle) {
        super(bindingComponent, root, localFieldCount);
        this.mButton = button;
        this.mImage = image;
        this.mTitle = title;
        this.mSubtitle = subtitle;
    }

    public abstract void setViewModel(ActionSheetViewModel viewModel);
}
