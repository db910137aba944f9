/*
 * Lets ButterKnife bind a DrawerCardsView by creating a DrawerCardsView_ViewBinding for the
 * target, finder and source.
 */
package com.cyderix.cyderix.ui.views;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DrawerCardsView_ViewBinder implements ViewBinder<DrawerCardsView> {
  @Override
  public Unbinder bind(Finder finder, DrawerCardsView target, Object source) {
    return new DrawerCardsView_ViewBinding<>(target, finder, source);
  }
}
