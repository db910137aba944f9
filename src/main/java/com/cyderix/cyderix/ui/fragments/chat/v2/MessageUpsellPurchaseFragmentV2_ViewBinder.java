/*
 * Factory that ButterKnife invokes to bind a MessageUpsellPurchaseFragmentV2, returning the
 * binding that fills its gift grid and progress layout fields.
 */
package com.cyderix.cyderix.ui.fragments.chat.v2;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class MessageUpsellPurchaseFragmentV2_ViewBinder implements ViewBinder<MessageUpsellPurchaseFragmentV2> {
  @Override
  public Unbinder bind(Finder finder, MessageUpsellPurchaseFragmentV2 target,
      Object source) {
    return new MessageUpsellPurchaseFragmentV2_ViewBinding<>(target, finder, source);
  }
}
