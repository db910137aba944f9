/*
 * Gives an event row's binding direct, typed fields for its seven views and one slot for the row's
 * view holder, so code can reach each view without a lookup. A subclass passes in the views
 * already found in the inflated layout through the constructor. The constructor first hands the
 * root and observable field count to ViewDataBinding, and the subclass decides in setEventItem
 * what a new holder changes.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

public abstract class AbstractEventItemBinding extends ViewDataBinding {

    public final ConstraintLayout rootLayout;

    public final ImageView eventIconImage;

    public final MaterialUserImageView eventUserImage;

    public final FrameLayout imageWrapperLayout;

    public final TextView eventDateText;

    public final TextView eventDescriptionText;

    public final AppCompatImageView readIndicatorImage;

    /**
     * Stays null until setEventItem runs; the implementation reads it when a click arrives rather
     * than during binding, so a null here is a normal state.
     */
    protected com.cyderix.cyderix.ui.adapters.EventAdapter.EventViewHolder eventItem;

    protected AbstractEventItemBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View view,
            final int localFieldCount,
            final ConstraintLayout rootLayout,
            final ImageView eventIconImage,
            final MaterialUserImageView eventUserImage,
            final FrameLayout imageWrapperLayout,
            final TextView eventDateText,
            final TextView eventDescriptionText,
            final AppCompatImageView readIndicatorImage) {
        super(bindingComponent, view, localFieldCount);
        this.rootLayout = rootLayout;
        this.eventIconImage = eventIconImage;
        this.eventUserImage = eventUserImage;
        this.imageWrapperLayout = imageWrapperLayout;
        this.eventDateText = eventDateText;
        this.eventDescriptionText = eventDescriptionText;
        this.readIndicatorImage = readIndicatorImage;
    }

    public abstract void setEventItem(com.cyderix.cyderix.ui.adapters.EventAdapter.EventViewHolder eventItem);
}
