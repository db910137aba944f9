/*
 * Lets ButterKnife bind an AddOnsAdapter.AddOnViewHolder by handing target, finder and source to a
 * new view binding, which is returned as its Unbinder.
 */
package com.cyderix.cyderix.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class AddOnsAdapter$AddOnViewHolder_ViewBinder implements ViewBinder<AddOnsAdapter.AddOnViewHolder> {
  @Override
  public Unbinder bind(Finder finder, AddOnsAdapter.AddOnViewHolder target, Object source) {
    return new AddOnsAdapter$AddOnViewHolder_ViewBinding<>(target, finder, source);
  }
}
