/*
 * Creates the BoostUpsellViewHolder binding. Resources are taken from the source's context first,
 * because the holder binds two strings as well as views.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BoostUpsellViewHolder_ViewBinder implements ViewBinder<BoostUpsellViewHolder> {
  @Override
  public Unbinder bind(Finder finder, BoostUpsellViewHolder target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new BoostUpsellViewHolder_ViewBinding<>(target, finder, source, res);
  }
}
