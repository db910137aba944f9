/*
 * Factory for the fragment's view binding: bind creates the binding that fills its header, divider
 * and visibility view from the source.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HideAndSeekChangeVisibilityFragment_ViewBinder
  implements ViewBinder<HideAndSeekChangeVisibilityFragment>
{
  @Override
  public Unbinder bind(Finder finder, HideAndSeekChangeVisibilityFragment target, Object source)
  {
    return new HideAndSeekChangeVisibilityFragment_ViewBinding<>(target, finder, source);
  }
}
