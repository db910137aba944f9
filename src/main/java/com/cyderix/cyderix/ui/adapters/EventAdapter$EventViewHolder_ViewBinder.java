/*
 * Builds the binding for an event row holder, taking resources and theme from the context behind
 * the source so colours resolve against that context's theme.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventAdapter$EventViewHolder_ViewBinder implements ViewBinder<EventAdapter.EventViewHolder> {
    @Override
    public Unbinder bind(Finder finder, EventAdapter.EventViewHolder target, Object source) {
        Context context = finder.getContext(source);
        Resources resources = context.getResources();
        Resources.Theme theme = context.getTheme();
        // The returned binding is what the caller later calls unbind on to release the views.
        return new EventAdapter$EventViewHolder_ViewBinding<>(target, finder, source, resources, theme);
    }
}
