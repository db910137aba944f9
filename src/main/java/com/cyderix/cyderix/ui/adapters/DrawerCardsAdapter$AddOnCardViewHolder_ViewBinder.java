/*
 * Builds the binding for an add-on card holder when ButterKnife.bind runs for it. It gets the
 * Context from the source view through the Finder and passes that Context's Resources and Theme to
 * the add-on binding, which fills the holder's fields.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DrawerCardsAdapter$AddOnCardViewHolder_ViewBinder
  implements ViewBinder<DrawerCardsAdapter.AddOnCardViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, DrawerCardsAdapter.AddOnCardViewHolder target, Object source)
  {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new DrawerCardsAdapter$AddOnCardViewHolder_ViewBinding<>(target, finder, source, res, theme);
  }
}
