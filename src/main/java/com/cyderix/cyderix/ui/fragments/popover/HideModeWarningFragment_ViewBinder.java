/*
 * Builds the binding for a HideModeWarningFragment and returns it as the Unbinder that later
 * releases its click listener.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HideModeWarningFragment_ViewBinder implements ViewBinder<HideModeWarningFragment> {
  @Override
  public Unbinder bind(Finder finder, HideModeWarningFragment target, Object source) {
    return new HideModeWarningFragment_ViewBinding<>(target, finder, source);
  }
}
