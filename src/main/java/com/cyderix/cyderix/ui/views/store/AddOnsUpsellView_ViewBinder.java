/*
 * Builds the Butterknife binding for an AddOnsUpsellView by handing finder, target and source to a
 * new AddOnsUpsellView_ViewBinding.
 */
package com.cyderix.cyderix.ui.views.store;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddOnsUpsellView_ViewBinder implements ViewBinder<AddOnsUpsellView> {
    @Override
    public Unbinder bind(Finder finder, AddOnsUpsellView target, Object source) {
        return new AddOnsUpsellView_ViewBinding(target, finder, source);
    }
}
