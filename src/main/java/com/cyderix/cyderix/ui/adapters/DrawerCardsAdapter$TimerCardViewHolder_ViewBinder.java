/*
 * Builds the binding for a countdown card holder. It reads the source Context's Resources and
 * Theme and hands them to the timer binding together with the Finder and the target.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DrawerCardsAdapter$TimerCardViewHolder_ViewBinder
  implements ViewBinder<DrawerCardsAdapter.TimerCardViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, DrawerCardsAdapter.TimerCardViewHolder target, Object source)
  {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new DrawerCardsAdapter$TimerCardViewHolder_ViewBinding<>(target, finder, source, res, theme);
  }
}
