/*
 * Creates a new VerticalUserViewsFragmentPager_ViewBinding on every bind call; the Unbinder it
 * returns releases exactly the views that this binding assigned.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class VerticalUserViewsFragmentPager_ViewBinder implements ViewBinder<VerticalUserViewsFragmentPager> {
  @Override
  public Unbinder bind(Finder finder, VerticalUserViewsFragmentPager target, Object source) {
    return new VerticalUserViewsFragmentPager_ViewBinding<>(target, finder, source);
  }
}
