/*
 * Hands a boost-upsell holder, a view finder and a source to a new binding object, which fills the
 * holder's views at once; the returned Unbinder undoes that binding.
 */
package com.cyderix.cyderix.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OfflineMutualsAdapter$BoostUpsellViewHolder_ViewBinder implements ViewBinder<OfflineMutualsAdapter.BoostUpsellViewHolder> {
    @Override
    public Unbinder bind(Finder finder, OfflineMutualsAdapter.BoostUpsellViewHolder target, Object source) {
        return new OfflineMutualsAdapter$BoostUpsellViewHolder_ViewBinding<>(target, finder, source);
    }
}
