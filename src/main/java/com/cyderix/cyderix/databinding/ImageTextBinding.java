/*
 * Declares the abstract holder for a layout with two images and two labels: the four views arrive
 * through the constructor and stay final, and a subclass decides how the UserCardViewModel is
 * bound to them.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.UserCardViewModel;

public abstract class ImageTextBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView imageLeft;
    @NonNull
    public final android.widget.ImageView imageRight;
    @NonNull
    public final android.widget.TextView labelTop;
    @NonNull
    public final android.widget.TextView labelBottom;
    /**
     * Marked Bindable so changes to it can be reported through the base class's property
     * notifications; setViewState writes it.
     */
    @Bindable
    protected UserCardViewModel viewState;

    /**
     * localFieldCount goes to the base class unchanged and sizes its table of observable slots.
     */
    protected ImageTextBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , android.widget.ImageView imageLeft
        , android.widget.ImageView imageRight
        , android.widget.TextView labelTop
        , android.widget.TextView labelBottom
        ) {
        super(bindingComponent, root, localFieldCount);
        this.imageLeft = imageLeft;
        this.imageRight = imageRight;
        this.labelTop = labelTop;
        this.labelBottom = labelBottom;
    }
    public abstract void setViewState(@Nullable UserCardViewModel viewState);

}
