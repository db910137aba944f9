/*
 * Creates the binding for an upsell banner row, which needs only the finder and source, with no
 * resources or theme.
 */
package com.cyderix.cyderix.ui.oneinbox;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OneInboxFragment$InboxUpsellViewHolder_ViewBinder implements ViewBinder<OneInboxFragment.InboxUpsellViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final OneInboxFragment.InboxUpsellViewHolder target, Object source) {
    return new OneInboxFragment$InboxUpsellViewHolder_ViewBinding<>(target, finder, source);
  }
}
