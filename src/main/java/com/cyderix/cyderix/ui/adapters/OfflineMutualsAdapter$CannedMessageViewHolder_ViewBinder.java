/*
 * Hands a canned-message holder, a finder and a source view to a new binding that fills the
 * holder's text field; the returned Unbinder clears it again.
 */
package com.cyderix.cyderix.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OfflineMutualsAdapter$CannedMessageViewHolder_ViewBinder implements ViewBinder<OfflineMutualsAdapter.CannedMessageViewHolder> {
    @Override
    public Unbinder bind(Finder finder, OfflineMutualsAdapter.CannedMessageViewHolder target, Object source) {
        return new OfflineMutualsAdapter$CannedMessageViewHolder_ViewBinding<>(target, finder, source);
    }
}
