/*
 * Hook ButterKnife calls to bind the hide-and-seek fragment: it builds the ViewBinding, which
 * looks up the views, wires the clicks and is returned as the Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HideAndSeekSettingFragment_ViewBinder implements ViewBinder<HideAndSeekSettingFragment> {

    @Override
    public Unbinder bind(Finder finder, final HideAndSeekSettingFragment target, Object source) {
        return new HideAndSeekSettingFragment_ViewBinding<>(target, finder, source);
    }
}
