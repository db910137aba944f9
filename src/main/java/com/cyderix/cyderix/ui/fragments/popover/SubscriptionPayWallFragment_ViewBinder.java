/*
 * Connects ButterKnife's binder lookup to the fragment: bind creates a
 * SubscriptionPayWallFragment_ViewBinding for the target and returns it as the Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubscriptionPayWallFragment_ViewBinder implements ViewBinder<SubscriptionPayWallFragment> {
  @Override public Unbinder bind(Finder finder, SubscriptionPayWallFragment target, Object source) {
    return new SubscriptionPayWallFragment_ViewBinding<>(target, finder, source);
  }
}
