/*
 * Tells ButterKnife how to bind the add-on upsell fragment: bind creates a
 * SubscriptionAddOnUpsellFragment_ViewBinding, which fills the fragment's eight view fields and is
 * returned as the Unbinder that clears them.
 */
package com.cyderix.cyderix.ui.fragments.store;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubscriptionAddOnUpsellFragment_ViewBinder implements ViewBinder<SubscriptionAddOnUpsellFragment> {
    @Override
    public Unbinder bind(Finder finder, SubscriptionAddOnUpsellFragment target, Object source) {
        return new SubscriptionAddOnUpsellFragment_ViewBinding<>(target, finder, source);
    }
}
