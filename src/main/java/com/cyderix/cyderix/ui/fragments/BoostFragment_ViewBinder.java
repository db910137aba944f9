/*
 * Lets ButterKnife bind a BoostFragment by creating a BoostFragment_ViewBinding for the given
 * source.
 */
package com.cyderix.cyderix.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoostFragment_ViewBinder implements ViewBinder<BoostFragment> {
  @Override public Unbinder bind(Finder finder, BoostFragment target, Object source) {
    return new BoostFragment_ViewBinding<>(target, finder, source);
  }
}
