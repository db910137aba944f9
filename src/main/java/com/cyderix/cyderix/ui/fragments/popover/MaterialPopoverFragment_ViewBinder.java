/*
 * Builds the MaterialPopoverFragment binding, which binds the base popover views first and then
 * the imprint and logo views.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MaterialPopoverFragment_ViewBinder implements ViewBinder<MaterialPopoverFragment> {
  @Override
  public Unbinder bind(Finder finder, MaterialPopoverFragment target, Object source) {
    return new MaterialPopoverFragment_ViewBinding<>(target, finder, source);
  }
}
