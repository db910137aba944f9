/*
 * Builds the binding for a subscription card holder. It fetches the Resources and Theme of the
 * source view's Context, which the subscription binding needs for its drawables and color.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DrawerCardsAdapter$SubscribeCardViewHolder_ViewBinder
  implements ViewBinder<DrawerCardsAdapter.SubscribeCardViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, DrawerCardsAdapter.SubscribeCardViewHolder target, Object source)
  {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new DrawerCardsAdapter$SubscribeCardViewHolder_ViewBinding<>(target, finder, source, res, theme);
  }
}
