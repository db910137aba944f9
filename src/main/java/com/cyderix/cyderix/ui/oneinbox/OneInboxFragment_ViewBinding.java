/*
 * Binds the swipe-refresh layout, the inbox list and the paywall container from the source onto
 * the fragment. unbind nulls those three fields and can run only once.
 */
package com.cyderix.cyderix.ui.oneinbox;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class OneInboxFragment_ViewBinding<T extends OneInboxFragment> implements Unbinder {
  protected T target;

  public OneInboxFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.swipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewOneInbox = finder.findRequiredViewAsType(source, R.id.recyclerViewOneInbox, "field 'recyclerViewOneInbox'", RecyclerView.class);
    // The paywall container is bound as a plain View, so unlike the two lookups above it gets no
    // type check.
    target.materialInboxPaywallContainer = finder.findRequiredView(source, R.id.frameLayout_materialInboxPaywallContainer, "field 'materialInboxPaywallContainer'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.swipeRefreshLayout = null;
    target.recyclerViewOneInbox = null;
    target.materialInboxPaywallContainer = null;

    this.target = null;
  }
}
