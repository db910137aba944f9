/*
 * Entry point the binding library calls for an ad row's holder. It takes the Context from the
 * source through the Finder, reads its Resources and Theme, and returns a new binding built from
 * them as the Unbinder.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerticalViewsAdapter$AdViewHolder_ViewBinder
        implements ViewBinder<VerticalViewsAdapter.AdViewHolder> {
    @Override
    public Unbinder bind(Finder finder, VerticalViewsAdapter.AdViewHolder target, Object
            source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        return new VerticalViewsAdapter$AdViewHolder_ViewBinding<>(target, finder, source, res, theme);
    }
}
