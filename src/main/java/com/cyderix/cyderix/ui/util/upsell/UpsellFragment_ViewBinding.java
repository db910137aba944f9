/*
 * Finds the upsell layout's views, assigns five of them to the fragment's fields and wires four
 * click listeners to the fragment's handlers, keeping its own reference to each clicked view.
 * unbind nulls the fields, removes those listeners and can run only once.
 */
package com.cyderix.cyderix.ui.util.upsell;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class UpsellFragment_ViewBinding<T extends UpsellFragment> implements Unbinder {
  protected T target;

  /**
   * These four references let unbind remove the click listeners, even though not every clicked
   * view is a fragment field.
   */
  private View targetView;

  private View bottomActionView;

  private View closeImageView;

  private View upsellView;

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public UpsellFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    target.mContentLayout = finder.findRequiredViewAsType(source, R.id.layout_content, "field 'mContentLayout'", FrameLayout.class);
    target.mTitleTextView = finder.findRequiredViewAsType(source, R.id.text_title, "field 'mTitleTextView'", TextView.class);
    target.mMessageTextView = finder.findRequiredViewAsType(source, R.id.text_message, "field 'mMessageTextView'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.view_target, "field 'mTargetView' and method 'onTargetClick'");
    target.mTargetView = view;
    targetView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap does not run the
    // handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTargetClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.button_bottom_action, "field 'mBottomActionButton' and method 'onBottomActionClick'");
    // The button is found once as a plain View for its listener and then cast separately, so a
    // wrong view type fails with the field named.
    target.mBottomActionButton = finder.castView(view, R.id.button_bottom_action, "field 'mBottomActionButton'", Button.class);
    bottomActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomActionClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.image_close, "method 'closeImageClick'");
    closeImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeImageClick(v);
      }
    });
    // Both the close icon and the whole view_upsell area route to closeImageClick.
    view = finder.findRequiredView(source, R.id.view_upsell, "method 'closeImageClick'");
    upsellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeImageClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mContentLayout = null;
    target.mTitleTextView = null;
    target.mMessageTextView = null;
    target.mTargetView = null;
    target.mBottomActionButton = null;

    // Listeners are removed so these views stop calling into a fragment whose fields are now null.
    targetView.setOnClickListener(null);
    targetView = null;
    bottomActionView.setOnClickListener(null);
    bottomActionView = null;
    closeImageView.setOnClickListener(null);
    closeImageView = null;
    upsellView.setOnClickListener(null);
    upsellView = null;

    this.target = null;
  }
}
