/*
 * Supplies the binder that ButterKnife calls for a MutualsViewHolder: bind builds a
 * MutualsViewHolder_ViewBinding, which does the view lookups and is returned as the Unbinder.
 */
package com.cyderix.cyderix.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BaseMutualsAdapter$MutualsViewHolder_ViewBinder implements ViewBinder<BaseMutualsAdapter.MutualsViewHolder> {
    @Override
    public Unbinder bind(Finder finder, final BaseMutualsAdapter.MutualsViewHolder target, Object source) {
        return new BaseMutualsAdapter$MutualsViewHolder_ViewBinding<>(target, finder, source);
    }
}
