/*
 * Fills MutualsFragment's view fields from the inflated layout and wires its action button to
 * onSearchFromEmptyViewClicked; unbind undoes all of it. The constructor looks up each view by id
 * through the Finder, casting where a field needs a specific type, and keeps the button so its
 * listener can be removed later. unbind is meant to run once: it clears every bound field and the
 * listener, then nulls the target so that a second call throws.
 */
package com.cyderix.cyderix.ui.fragments;

import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;

public class MutualsFragment_ViewBinding<T extends MutualsFragment> implements Unbinder {
  /**
   * Null after unbind; unbind checks it to detect a repeated call.
   */
  protected T target;

  /**
   * Kept only so that unbind can detach its click listener.
   */
  private View actionButtonView;

  public MutualsFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // A required view missing from the layout makes the lookup throw, and the quoted text names
    // the field in that error.
    target.mSwipeRefreshLayout = finder.findRequiredViewAsType(source, R.id.swipe_refresh_layout_mutuals, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mNestedScrollView = finder.findRequiredViewAsType(source, R.id.nested_scroll_view_mutuals, "field 'mNestedScrollView'", NestedScrollView.class);
    target.mOnlineMutualsList = finder.findRequiredViewAsType(source, R.id.list_online_mutuals, "field 'mOnlineMutualsList'", androidx.recyclerview.widget.RecyclerView.class);
    target.mOfflineMutualsList = finder.findRequiredViewAsType(source, R.id.list_offline_mutuals, "field 'mOfflineMutualsList'", RecyclerView.class);
    target.mOnlineMutualsContainer = finder.findRequiredViewAsType(source, R.id.online_now_container, "field 'mOnlineMutualsContainer'", FrameLayout.class);
    target.mEmptyOnlineMutualsMessage = finder.findRequiredViewAsType(source, R.id.text_empty_online_mutuals_message, "field 'mEmptyOnlineMutualsMessage'", TextView.class);
    // These three fields are plain View, so no cast type is passed.
    target.mEmptyMutualsView = finder.findRequiredView(source, R.id.empty_mutuals_view, "field 'mEmptyMutualsView'");
    target.mLayoutOnlineCannedMessage = finder.findRequiredView(source, R.id.layout_mutuals_canned_message, "field 'mLayoutOnlineCannedMessage'");
    target.mTextViewOnlineNowCannedMessage = finder.findRequiredViewAsType(source, R.id.text_canned_message, "field 'mTextViewOnlineNowCannedMessage'", TextView.class);
    target.mLayoutOnlineMutuals = finder.findRequiredView(source, R.id.layout_online_mutuals, "field 'mLayoutOnlineMutuals'");
    target.mProgressBarMutualsLoading = finder.findRequiredViewAsType(source, R.id.progress_bar_mutuals_loading, "field 'mProgressBarMutualsLoading'", LottieAnimationView.class);
    target.mTextViewNoMutualsTitle = finder.findRequiredViewAsType(source, R.id.text_no_mutuals_title, "field 'mTextViewNoMutualsTitle'", TextView.class);
    target.mTextViewNoMutualsDescription = finder.findRequiredViewAsType(source, R.id.text_no_mutuals_description, "field 'mTextViewNoMutualsDescription'", TextView.class);
    target.mOnlineMutualsHeader = finder.findRequiredViewAsType(source, R.id.text_online_mutuals_header, "field 'mOnlineMutualsHeader'", TextView.class);
    actionButtonView = finder.findRequiredView(source, R.id.button_action, "method 'onSearchFromEmptyViewClicked'");
    // DebouncingOnClickListener drops rapid repeated clicks, so a double tap opens search only
    // once.
    actionButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchFromEmptyViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mSwipeRefreshLayout = null;
    target.mNestedScrollView = null;
    target.mOnlineMutualsList = null;
    target.mOfflineMutualsList = null;
    target.mOnlineMutualsContainer = null;
    target.mEmptyOnlineMutualsMessage = null;
    target.mEmptyMutualsView = null;
    target.mLayoutOnlineCannedMessage = null;
    target.mTextViewOnlineNowCannedMessage = null;
    target.mLayoutOnlineMutuals = null;
    target.mProgressBarMutualsLoading = null;
    target.mTextViewNoMutualsTitle = null;
    target.mTextViewNoMutualsDescription = null;
    target.mOnlineMutualsHeader = null;

    // Removing the listener means the button no longer reaches the fragment through the anonymous
    // listener.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;

    this.target = null;
  }
}
