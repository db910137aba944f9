/*
 * Binds the pay wall fragment's views and click handlers: the constructor finds each view by
 * resource id on the source and assigns it to the target's field, and unbind clears the fields
 * again. The unlock button, play icon and unlock area all route clicks to onVideoUnlockClicked
 * through debouncing listeners, and the holder fields keep those views so unbind can detach the
 * listeners.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public class SubscriptionPayWallFragment_ViewBinding<T extends SubscriptionPayWallFragment> implements Unbinder {
  protected T target;

  /**
   * These holders exist only so unbind can remove the click listeners; videoUnlockAreaView stays
   * null when the layout has no unlock area.
   */
  private View videoUnlockButtonView;
  private View playIconView;
  private View videoUnlockAreaView;

  public SubscriptionPayWallFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Required lookups throw when the view is missing, with the quoted field name in the message;
    // the optional lookups below return null instead.
    target.watchVideoTV = finder.findRequiredViewAsType(source, R.id.text_watchVideo, "field 'watchVideoTV'", TextView.class);
    view = finder.findRequiredView(source, R.id.button_videoUnlock, "field 'videoUnlockButton'");
    target.videoUnlockButton = finder.castView(view, R.id.button_videoUnlock, "field 'videoUnlockButton'", Button.class);
    videoUnlockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVideoUnlockClicked();
      }
    });
    target.videoHeaderTV = finder.findRequiredViewAsType(source, R.id.text_videoHeader, "field 'videoHeaderTV'", TextView.class);
    view = finder.findRequiredView(source, R.id.image_play, "field 'playIcon'");
    target.playIcon = finder.castView(view, R.id.image_play, "field 'playIcon'", ImageView.class);
    playIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onVideoUnlockClicked();
      }
    });
    target.videoLoadingView = finder.findRequiredView(source, R.id.progress_videoLoading, "field 'videoLoadingView'");
    target.mosaicImageView = finder.findRequiredViewAsType(source, R.id.image_mosaic, "field 'mosaicImageView'", ImageView.class);
    // These five views may be absent from the inflated layout, and the fragment uses them only in
    // branches guarded by the simplified-navigation flag.
    target.videoUnlockContentLayout = finder.findOptionalView(source, R.id.videoUnlockContentLayout);
    target.videoUnlockLayout = finder.findOptionalView(source, R.id.videoUnlockLayout);
    target.separatorView = finder.findOptionalView(source, R.id.view_separator);
    view = finder.findOptionalView(source, R.id.view_unlockArea);
    target.videoUnlockArea = view;
    // The listener is attached, and the view kept for unbind, only when the unlock area was found.
    if (view != null) {
      videoUnlockAreaView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onVideoUnlockClicked();
        }
      });
    }
    target.layoutSubscriptionBenefitsMessagesRefresh = finder.findOptionalView(source, R.id.layoutSubscriptionBenefitsMessagesRefresh);
    target.userImageView = finder.findRequiredViewAsType(source, R.id.image_user, "field 'userImageView'", UserImageView.class);
    target.textViewDescription = finder.findRequiredViewAsType(source, R.id.text_description, "field 'textViewDescription'", TextView.class);
    target.textViewUnlimitedMessage = finder.findRequiredViewAsType(source, R.id.text_viewUnlimitedMessages, "field 'textViewUnlimitedMessage'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind is rejected, because the target reference is cleared at the end of the
    // first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.watchVideoTV = null;
    target.videoUnlockButton = null;
    target.videoHeaderTV = null;
    target.playIcon = null;
    target.videoLoadingView = null;
    target.mosaicImageView = null;
    target.videoUnlockContentLayout = null;
    target.videoUnlockLayout = null;
    target.separatorView = null;
    target.videoUnlockArea = null;
    target.layoutSubscriptionBenefitsMessagesRefresh = null;
    target.userImageView = null;
    target.textViewDescription = null;
    target.textViewUnlimitedMessage = null;

    // Removing the listeners stops the released views from calling back into the fragment; the
    // unlock area is null-checked because it was bound as optional.
    videoUnlockButtonView.setOnClickListener(null);
    videoUnlockButtonView = null;
    playIconView.setOnClickListener(null);
    playIconView = null;
    if (videoUnlockAreaView != null) {
      videoUnlockAreaView.setOnClickListener(null);
      videoUnlockAreaView = null;
    }

    this.target = null;
  }
}
