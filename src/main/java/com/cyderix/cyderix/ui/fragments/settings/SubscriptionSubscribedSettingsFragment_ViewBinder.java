/*
 * Hook ButterKnife calls to bind the subscribed-subscription settings fragment: it creates the
 * ViewBinding, which fills the fields, wires the clicks and is returned as the Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.settings;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubscriptionSubscribedSettingsFragment_ViewBinder implements ViewBinder<SubscriptionSubscribedSettingsFragment> {

  @Override
  public Unbinder bind(Finder finder, final SubscriptionSubscribedSettingsFragment target, Object source) {
    return new SubscriptionSubscribedSettingsFragment_ViewBinding<>(target, finder, source);
  }
}
