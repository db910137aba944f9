/*
 * Fills a GiftViewHolder's gift image and cost label from its item view and clears them on unbind,
 * which may be called only once.
 */
package com.cyderix.cyderix.ui.fragments.chat.v2;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class MessageUpsellPurchaseFragmentV2$GiftViewHolder_ViewBinding<T extends MessageUpsellPurchaseFragmentV2.GiftViewHolder> implements Unbinder {
  protected T target;

  public MessageUpsellPurchaseFragmentV2$GiftViewHolder_ViewBinding(T target, Finder finder,
      Object source) {
    this.target = target;

    // Both views are required. A missing id or a view of another class makes the Finder throw,
    // naming the field.
    target.giftImageView = finder.findRequiredViewAsType(source, R.id.giftImageView, "field 'giftImageView'", ImageView.class);
    target.giftCostLabel = finder.findRequiredViewAsType(source, R.id.textViewGiftCost, "field 'giftCostLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.giftImageView = null;
    target.giftCostLabel = null;

    this.target = null;
  }
}
