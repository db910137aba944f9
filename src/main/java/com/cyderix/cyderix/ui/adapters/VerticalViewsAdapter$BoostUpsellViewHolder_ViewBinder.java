/*
 * Entry point for the boost-upsell row holder. It reads Resources and Theme from the source's
 * Context and builds the binding that fills the holder's views, colors and strings, returning that
 * binding as the Unbinder.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerticalViewsAdapter$BoostUpsellViewHolder_ViewBinder
        implements ViewBinder<VerticalViewsAdapter.BoostUpsellViewHolder> {
    @Override
    public Unbinder bind(Finder finder, VerticalViewsAdapter.BoostUpsellViewHolder target, Object
            source) {
        Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        return new VerticalViewsAdapter$BoostUpsellViewHolder_ViewBinding<>(target, finder, source, res, theme);
    }
}
