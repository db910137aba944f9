/*
 * Entry point for the user row holder. Unlike the other three, it reads no Resources or Theme,
 * because its binding sets only views and listeners.
 */
package com.cyderix.cyderix.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerticalViewsAdapter$UserViewHolder_ViewBinder
        implements ViewBinder<VerticalViewsAdapter.UserViewHolder> {
    @Override
    public Unbinder bind(Finder finder, VerticalViewsAdapter.UserViewHolder target, Object
            source) {
        return new VerticalViewsAdapter$UserViewHolder_ViewBinding<>(target, finder, source);
    }
}
