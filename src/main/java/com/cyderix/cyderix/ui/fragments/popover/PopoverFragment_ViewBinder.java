/*
 * Creates the binding that fills a PopoverFragment's progress layout and its two optional imprint
 * text views from the source.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PopoverFragment_ViewBinder implements ViewBinder<PopoverFragment> {
  @Override
  public Unbinder bind(Finder finder, PopoverFragment target, Object source) {
    return new PopoverFragment_ViewBinding<>(target, finder, source);
  }
}
