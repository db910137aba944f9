/*
 * Fills the fragment's gift grid and progress layout from its view, both required, and clears them
 * on unbind, which fails if called a second time.
 */
package com.cyderix.cyderix.ui.fragments.chat.v2;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class MessageUpsellPurchaseFragmentV2_ViewBinding<T extends MessageUpsellPurchaseFragmentV2> implements Unbinder {
  protected T target;

  public MessageUpsellPurchaseFragmentV2_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // giftsContainer must be a RecyclerView, while layoutProgress accepts any view, since the
    // fragment only shows and hides it.
    target.giftsContainer = finder.findRequiredViewAsType(source, R.id.gifts_container, "field 'giftsContainer'", RecyclerView.class);
    target.layoutProgress = finder.findRequiredView(source, R.id.layoutProgress, "field 'layoutProgress'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.giftsContainer = null;
    target.layoutProgress = null;

    this.target = null;
  }
}
