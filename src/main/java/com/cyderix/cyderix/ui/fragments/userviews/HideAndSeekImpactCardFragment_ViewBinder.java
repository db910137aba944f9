/*
 * Lets ButterKnife bind HideAndSeekImpactCardFragment. bind creates a
 * HideAndSeekImpactCardFragment_ViewBinding, which looks up the fragment's views at once and is
 * returned as the Unbinder that later releases them.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HideAndSeekImpactCardFragment_ViewBinder implements ViewBinder<HideAndSeekImpactCardFragment> {
    @Override
    public Unbinder bind(Finder finder, HideAndSeekImpactCardFragment target, Object source) {
        return new HideAndSeekImpactCardFragment_ViewBinding<HideAndSeekImpactCardFragment>(target, finder, source);
    }
}
