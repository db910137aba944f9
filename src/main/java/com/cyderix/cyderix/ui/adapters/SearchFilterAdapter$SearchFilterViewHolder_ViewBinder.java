/*
 * Butter Knife binder entry for the search filter row holder: it takes the holder's Context from
 * the source through the Finder, gets its Resources and Theme, and passes them to the ViewBinding
 * constructor, which does every lookup and is returned as the Unbinder.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SearchFilterAdapter$SearchFilterViewHolder_ViewBinder
    implements ViewBinder<SearchFilterAdapter.SearchFilterViewHolder> {

    @Override
    public Unbinder bind(final Finder finder, final SearchFilterAdapter.SearchFilterViewHolder target, final Object source) {

        final Context context = finder.getContext(source);
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();

        return new SearchFilterAdapter$SearchFilterViewHolder_ViewBinding<>(target, finder, source, res, theme);
    }
}
