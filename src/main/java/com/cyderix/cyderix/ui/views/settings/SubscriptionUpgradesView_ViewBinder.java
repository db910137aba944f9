/*
 * Creates the Butterknife binding for a SubscriptionUpgradesView: bind hands the finder, target
 * and source to a new SubscriptionUpgradesView_ViewBinding, which does all the lookups.
 */
package com.cyderix.cyderix.ui.views.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubscriptionUpgradesView_ViewBinder implements ViewBinder<SubscriptionUpgradesView> {
    @Override
    public Unbinder bind(Finder finder, SubscriptionUpgradesView target, Object source) {
        return new SubscriptionUpgradesView_ViewBinding(target, finder, source);
    }
}
