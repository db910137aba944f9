/*
 * Implements ButterKnife's ViewBinder for a conversation row. It gets the Context from the source,
 * reads that context's resources and theme, and passes them to the binding constructor. The
 * constructor needs them for the row's drawable, color and dimension fields.
 */
package com.cyderix.cyderix.ui.oneinbox;

import android.content.Context;
import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class OneInboxFragment$ConversationPreviewViewHolder_ViewBinder implements ViewBinder<OneInboxFragment.ConversationPreviewViewHolder> {
  @Override
  public Unbinder bind(final Finder finder, final OneInboxFragment.ConversationPreviewViewHolder target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new OneInboxFragment$ConversationPreviewViewHolder_ViewBinding<>(target, finder, source, res, theme);
  }
}
