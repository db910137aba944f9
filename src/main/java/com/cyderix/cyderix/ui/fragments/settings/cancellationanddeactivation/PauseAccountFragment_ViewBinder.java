/*
 * Builds a PauseAccountFragment_ViewBinding that fills the fragment's view fields from source and
 * returns it as the Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.settings.cancellationanddeactivation;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PauseAccountFragment_ViewBinder implements ViewBinder<PauseAccountFragment> {
    @Override
    public Unbinder bind(Finder finder, PauseAccountFragment target, Object source) {
        return new PauseAccountFragment_ViewBinding<>(target, finder, source);
    }
}
