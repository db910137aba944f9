package com.cyderix.cyderix.ui.fragments.popover;

import butterknife.Unbinder;
import butterknife.a.b_2;
import butterknife.a.d_2;

/**
 * Entry point that creates the view binding for the fragment. The returned Unbinder clears the
 * bindings.
 */
public final class SubscriptionPayWallFragment_ViewBinder implements d_2<SubscriptionPayWallFragment> {
  @Override public Unbinder bind(b_2 finder, SubscriptionPayWallFragment target, Object source) {
    return new SubscriptionPayWallFragment_ViewBinding<>(target, finder, source);
  }
}
