/*
 * Lets ButterKnife bind a ChangeVisibilityView by creating a ChangeVisibilityView_ViewBinding for
 * the given target, finder and source.
 */
package com.cyderix.cyderix.ui.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ChangeVisibilityView_ViewBinder implements ViewBinder<ChangeVisibilityView> {
  @Override
  public Unbinder bind(Finder finder, ChangeVisibilityView target, Object source) {
    return new ChangeVisibilityView_ViewBinding<>(target, finder, source);
  }
}
