/*
 * Returns an UpsellFragment_ViewBinding, which binds the fragment's views and click handlers; no
 * resources are involved.
 */
package com.cyderix.cyderix.ui.util.upsell;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class UpsellFragment_ViewBinder implements ViewBinder<UpsellFragment> {
  @Override
  public Unbinder bind(Finder finder, UpsellFragment target, Object source) {
    return new UpsellFragment_ViewBinding<>(target, finder, source);
  }
}
