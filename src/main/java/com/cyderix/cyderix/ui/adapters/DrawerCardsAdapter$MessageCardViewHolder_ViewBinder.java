/*
 * Creates the binding for a story message card holder. Unlike the other card binders it reads no
 * Resources or Theme, because that binding only looks up two views.
 */
package com.cyderix.cyderix.ui.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class DrawerCardsAdapter$MessageCardViewHolder_ViewBinder
  implements ViewBinder<DrawerCardsAdapter.MessageCardViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, DrawerCardsAdapter.MessageCardViewHolder target, Object source)
  {
    return new DrawerCardsAdapter$MessageCardViewHolder_ViewBinding<>(target, finder, source);
  }
}
