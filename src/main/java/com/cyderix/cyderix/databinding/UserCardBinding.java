/*
 * Declares the views of a user card layout and a CarouselCardViewModel slot, leaving setViewModel
 * and the binding logic to a concrete subclass. The views are buttons, layouts, labels, image
 * views and a loading indicator. The constructor takes each view as a positional argument and
 * stores it in the matching public final field.
 */
package com.cyderix.cyderix.databinding;

import androidx.annotation.Nullable;

import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;

public abstract class UserCardBinding extends androidx.databinding.ViewDataBinding {
  public final android.widget.Button acceptButton;
  public final android.widget.Button actionButton;
  public final android.widget.Button declineButton;
  public final androidx.constraintlayout.widget.ConstraintLayout topLayout;
  public final android.widget.LinearLayout detailsLayout;
  public final android.widget.ProgressBar loadingIndicator;
  public final android.widget.RelativeLayout bottomLayout;
  public final android.widget.RelativeLayout contentLayout;
  public final android.widget.RelativeLayout pendingLayout;
  public final android.widget.TextView statsLabel;
  public final android.widget.TextView statsText;
  public final android.widget.TextView subtitleLabel;
  public final android.widget.TextView subtitleText;
  public final com.cyderix.cyderix.ui.widgets.UserImageView badgeIcon;
  public final com.cyderix.cyderix.ui.widgets.UserImageView iconAndPhoto;
  public final android.widget.ImageView iconImage;
  public final android.widget.ImageView imagePlus;
  /**
   * Stays null until the subclass's setViewModel assigns it.
   */
  protected CarouselCardViewModel mViewModel;

  /**
   * Views are matched to fields only by argument position. The three Buttons, three
   * RelativeLayouts, four TextViews and the pairs of UserImageViews and ImageViews each share a
   * type, so swapping two of them in a subclass call still compiles but binds the wrong view.
   */
  protected UserCardBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
    , android.widget.Button acceptButton, android.widget.Button actionButton
    , android.widget.Button declineButton
    , androidx.constraintlayout.widget.ConstraintLayout topLayout, android.widget.LinearLayout detailsLayout
    , android.widget.ProgressBar loadingIndicator
    , android.widget.RelativeLayout bottomLayout, android.widget.RelativeLayout contentLayout
    , android.widget.RelativeLayout pendingLayout, android.widget.TextView statsLabel
    , android.widget.TextView statsText, android.widget.TextView subtitleLabel
    , android.widget.TextView subtitleText
    , com.cyderix.cyderix.ui.widgets.UserImageView badgeIcon
    , com.cyderix.cyderix.ui.widgets.UserImageView iconAndPhoto
    , android.widget.ImageView iconImage, android.widget.ImageView imagePlus
  ) {
    super(bindingComponent, root, localFieldCount);
    this.acceptButton = acceptButton;
    this.actionButton = actionButton;
    this.declineButton = declineButton;
    this.topLayout = topLayout;
    this.detailsLayout = detailsLayout;
    this.loadingIndicator = loadingIndicator;
    this.bottomLayout = bottomLayout;
    this.contentLayout = contentLayout;
    this.pendingLayout = pendingLayout;
    this.statsLabel = statsLabel;
    this.statsText = statsText;
    this.subtitleLabel = subtitleLabel;
    this.subtitleText = subtitleText;
    this.badgeIcon = badgeIcon;
    this.iconAndPhoto = iconAndPhoto;
    this.iconImage = iconImage;
    this.imagePlus = imagePlus;
  }

  public abstract void setViewModel(@Nullable CarouselCardViewModel viewModel);
}
