/*
 * Returns a OneInboxFragment_ViewBinding for the target and source; only views are bound, so no
 * resources are fetched.
 */
package com.cyderix.cyderix.ui.oneinbox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OneInboxFragment_ViewBinder implements ViewBinder<OneInboxFragment> {
  @Override
  public Unbinder bind(Finder finder, OneInboxFragment target, Object source) {
    return new OneInboxFragment_ViewBinding<>(target, finder, source);
  }
}
