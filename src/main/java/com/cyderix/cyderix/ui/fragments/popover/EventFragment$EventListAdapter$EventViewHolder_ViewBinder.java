/*
 * Factory for the event row holder's view binding: bind creates a binding that looks up the
 * holder's views inside the given source and returns it as the Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class EventFragment$EventListAdapter$EventViewHolder_ViewBinder
  implements ViewBinder<EventFragment.EventListAdapter.EventViewHolder>
{
  @Override
  public Unbinder bind(Finder finder, EventFragment.EventListAdapter.EventViewHolder target, Object source)
  {
    return new EventFragment$EventListAdapter$EventViewHolder_ViewBinding<>(target, finder, source);
  }
}
