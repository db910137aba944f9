/*
 * Abstract data-binding base for a card layout. It keeps final references to two image views and
 * three text views, which a subclass constructor hands in after mapping the inflated layout. It
 * also has a protected view model slot, which the subclass's setViewModel fills before asking for
 * a rebind. The component, root view and count go to ViewDataBinding unchanged.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.inbox.paywall.PaywallCardViewModel;

public abstract class BaseCardBinding extends ViewDataBinding {

    protected PaywallCardViewModel viewModel;
    @NonNull
    public final ImageView photo;
    @NonNull
    public final ImageView badge;
    @NonNull
    public final TextView title;
    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView caption;

    /**
     * count goes straight to ViewDataBinding and must equal the number of observable fields the
     * subclass registers. ItemCardBinding passes 0 because it observes none.
     */
    protected BaseCardBinding(@NonNull final DataBindingComponent component,
                              @NonNull final View holder,
                              int count,
                              @NonNull final ImageView photo,
                              @NonNull final ImageView badge,
                              @NonNull final TextView title,
                              @NonNull final TextView subtitle,
                              @NonNull final TextView caption
    )
    {
        super(component, holder, count);
        this.photo = photo;
        this.badge = badge;
        this.title = title;
        this.subtitle = subtitle;
        this.caption = caption;
    }
    public abstract void setViewModel(@Nullable PaywallCardViewModel viewModel);

}
