/*
 * Factory that ButterKnife invokes to bind a GiftViewHolder of MessageUpsellPurchaseFragmentV2,
 * returning the binding that fills its gift image and cost views.
 */
package com.cyderix.cyderix.ui.fragments.chat.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageUpsellPurchaseFragmentV2$GiftViewHolder_ViewBinder implements ViewBinder<MessageUpsellPurchaseFragmentV2.GiftViewHolder> {
  @Override
  public Unbinder bind(Finder finder, MessageUpsellPurchaseFragmentV2.GiftViewHolder target,
      Object source) {
    return new MessageUpsellPurchaseFragmentV2$GiftViewHolder_ViewBinding<>(target, finder, source);
  }
}
