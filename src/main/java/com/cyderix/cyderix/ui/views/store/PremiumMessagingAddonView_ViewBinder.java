/*
 * Builds the Butterknife binding for a PremiumMessagingAddonView by handing finder, target and
 * source to a new PremiumMessagingAddonView_ViewBinding.
 */
package com.cyderix.cyderix.ui.views.store;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PremiumMessagingAddonView_ViewBinder implements ViewBinder<PremiumMessagingAddonView> {
    @Override
    public Unbinder bind(Finder finder, PremiumMessagingAddonView target, Object source) {
        return new PremiumMessagingAddonView_ViewBinding(target, finder, source);
    }
}
