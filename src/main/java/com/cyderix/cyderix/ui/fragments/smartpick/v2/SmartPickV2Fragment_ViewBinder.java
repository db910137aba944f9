/*
 * Builds a SmartPickV2Fragment_ViewBinding that fills the fragment's view fields from source and
 * returns it as the Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.smartpick.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SmartPickV2Fragment_ViewBinder implements ViewBinder<SmartPickV2Fragment> {
    @Override
    public Unbinder bind(Finder finder, SmartPickV2Fragment target, Object source) {
        return new SmartPickV2Fragment_ViewBinding<>(target, finder, source);
    }
}
