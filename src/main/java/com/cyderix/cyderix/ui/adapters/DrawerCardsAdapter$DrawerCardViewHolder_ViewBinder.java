/*
 * Builds the binding for the shared drawer-card holder type. It reads the Resources and Theme of
 * the source view's Context through the Finder, because the binding resolves colors as well as
 * views.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DrawerCardsAdapter$DrawerCardViewHolder_ViewBinder
  implements ViewBinder<DrawerCardsAdapter.DrawerCardViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, DrawerCardsAdapter.DrawerCardViewHolder target, Object source)
  {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new DrawerCardsAdapter$DrawerCardViewHolder_ViewBinding<>(target, finder, source, res, theme);
  }
}
