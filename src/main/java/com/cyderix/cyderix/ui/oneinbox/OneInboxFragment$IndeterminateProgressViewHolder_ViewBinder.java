/*
 * Creates the binding for the loading row of the inbox list, passing only the finder and source,
 * since the row binds a single view and no resources.
 */
package com.cyderix.cyderix.ui.oneinbox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OneInboxFragment$IndeterminateProgressViewHolder_ViewBinder implements ViewBinder<OneInboxFragment.IndeterminateProgressViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final OneInboxFragment.IndeterminateProgressViewHolder target, Object source) {
    return new OneInboxFragment$IndeterminateProgressViewHolder_ViewBinding<>(target, finder, source);
  }
}
