/*
 * Holds the four views of an empty-search layout as public final fields so that callers can reach
 * them without any lookup. A subclass locates the views and passes them up once, through the
 * constructor.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class EmptySearchBindingBase extends ViewDataBinding {

    public final Button actionButton;
    public final ImageView emptyImage;
    public final TextView titleText;
    public final TextView descriptionText;

    /**
     * The description comes before the title in this parameter list, the reverse of the field
     * order. A subclass that passes them in field order would swap the two text views.
     */
    protected EmptySearchBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
    , Button actionButton
    , ImageView emptyImage
    , TextView descriptionText
    , TextView titleText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.emptyImage = emptyImage;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

}
