/*
 * Butterknife entry point for DiscoveryModuleViewV2: bind builds the ViewBinding, whose
 * constructor assigns the views, and returns it as the Unbinder.
 */
package com.cyderix.cyderix.ui.views.profile;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DiscoveryModuleViewV2_ViewBinder implements ViewBinder<DiscoveryModuleViewV2> {

    @Override
    public Unbinder bind(Finder finder, DiscoveryModuleViewV2 target, Object source) {
        return new DiscoveryModuleViewV2_ViewBinding<>(target, finder, source);
    }
}
