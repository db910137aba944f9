/*
 * Connects ButterKnife to AdViewHolder: bind creates the binding that fills the holder's view
 * fields and returns it as the Unbinder that later clears them.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AdViewHolder_ViewBinder implements ViewBinder<AdViewHolder> {
  @Override
  public Unbinder bind(Finder finder, AdViewHolder target, Object source) {
    return new AdViewHolder_ViewBinding<>(target, finder, source);
  }
}
