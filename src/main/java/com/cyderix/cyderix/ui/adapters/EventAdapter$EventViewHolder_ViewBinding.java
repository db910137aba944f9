/*
 * Finds an event row's views by id, stores them on the holder, sends debounced clicks on the row
 * container to the holder's click handler, and resolves the read and unread colours. unbind
 * reverses the view and listener setup once, and a second call throws because the target reference
 * was cleared by the first.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

public class EventAdapter$EventViewHolder_ViewBinding<T extends EventAdapter.EventViewHolder> implements Unbinder {
    protected T target;
    private View containerView;

    public EventAdapter$EventViewHolder_ViewBinding(final T target, Finder finder, Object source, Resources resources, Resources.Theme theme) {
        this.target = target;

        // Each required lookup throws, naming the described field, if the id is missing or the
        // view has another type, so layout mismatches fail at bind time.
        target.userImageView = finder.findRequiredViewAsType(source, R.id.image_eventUser, "field 'userImageView'", MaterialUserImageView.class);
        target.imageViewEventIcon = finder.findRequiredViewAsType(source, R.id.image_eventIcon, "field 'imageViewEventIcon'", ImageView.class);
        target.descriptionTextView = finder.findRequiredViewAsType(source, R.id.text_eventDescription, "field 'descriptionTextView'", TextView.class);
        target.textViewDate = finder.findRequiredViewAsType(source, R.id.text_eventDate, "field 'textViewDate'", TextView.class);
        target.mReadIndicatorImageView = finder.findRequiredViewAsType(source, R.id.view_readIndicator, "field 'mReadIndicatorImageView'", ImageView.class);

        this.containerView = finder.findRequiredView(source, R.id.container_eventRow, "method 'onEventRowClick'");
        // The debouncing listener ignores rapid repeat clicks, so a quick double tap reaches
        // handleClick once.
        this.containerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.handleClick();
            }
        });
        // Colours are resolved with the context's theme, so theme-dependent colour resources
        // apply.
        target.eventReadColor = Utils.getColor(resources, theme, R.color.white);
        target.eventUnreadColor = Utils.getColor(resources, theme, R.color.veryLightYellow);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.userImageView = null;
        target.imageViewEventIcon = null;
        target.descriptionTextView = null;
        target.textViewDate = null;
        target.mReadIndicatorImageView = null;

        // Clearing the listener drops the container's reference to the holder held by the
        // anonymous class.
        this.containerView.setOnClickListener(null);
        this.containerView = null;

        this.target = null;
    }
}
