/*
 * Hands a loading-row holder, a finder and a source view to a new binding that fills the holder's
 * progress bar field; the returned Unbinder reverses it.
 */
package com.cyderix.cyderix.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OfflineMutualsAdapter$LoadingRowViewHolder_ViewBinder implements ViewBinder<OfflineMutualsAdapter.LoadingRowViewHolder> {
    @Override
    public Unbinder bind(Finder finder, OfflineMutualsAdapter.LoadingRowViewHolder target, Object source) {
        return new OfflineMutualsAdapter$LoadingRowViewHolder_ViewBinding<>(target, finder, source);
    }
}
