/*
 * Hands ButterKnife's finder, target fragment and view source to a new
 * BasicsEditLandingFragment_ViewBinding, which is returned as the Unbinder that later clears the
 * bound fields.
 */
package com.cyderix.cyderix.ui.fragments.profile.edit;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BasicsEditLandingFragment_ViewBinder implements ViewBinder<BasicsEditLandingFragment> {
  @Override
  public Unbinder bind(Finder finder, BasicsEditLandingFragment target, Object source) {
    return new BasicsEditLandingFragment_ViewBinding<>(target, finder, source);
  }
}
