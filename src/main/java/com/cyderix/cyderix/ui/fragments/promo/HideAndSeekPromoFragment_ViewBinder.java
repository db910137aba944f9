/*
 * Hands ButterKnife's finder, fragment and view source to a new
 * HideAndSeekPromoFragment_ViewBinding, which becomes the Unbinder for those bindings.
 */
package com.cyderix.cyderix.ui.fragments.promo;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HideAndSeekPromoFragment_ViewBinder implements ViewBinder<HideAndSeekPromoFragment> {
  @Override
  public Unbinder bind(Finder finder, HideAndSeekPromoFragment target, Object source) {
    return new HideAndSeekPromoFragment_ViewBinding<>(target, finder, source);
  }
}
