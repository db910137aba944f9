/*
 * Entry point for the invisibility upsell row holder. It takes Resources and Theme from the
 * source's Context and returns the binding that attaches the holder's views, click handlers and
 * two colors.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerticalViewsAdapter$InvisibilityViewHolder_ViewBinder
        implements ViewBinder<VerticalViewsAdapter.InvisibilityViewHolder> {
    @Override
    public Unbinder bind(Finder finder, VerticalViewsAdapter.InvisibilityViewHolder target, Object
            source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        return new VerticalViewsAdapter$InvisibilityViewHolder_ViewBinding<>(target, finder, source, res, theme);
    }
}
