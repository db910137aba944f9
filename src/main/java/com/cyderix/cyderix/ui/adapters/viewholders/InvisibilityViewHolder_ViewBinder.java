/*
 * Creates the binding that fills an InvisibilityViewHolder's views and click handlers, and returns
 * it as the Unbinder that undoes them.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InvisibilityViewHolder_ViewBinder implements ViewBinder<InvisibilityViewHolder> {
  @Override
  public Unbinder bind(Finder finder, InvisibilityViewHolder target, Object source) {
    return new InvisibilityViewHolder_ViewBinding<>(target, finder, source);
  }
}
