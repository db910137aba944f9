/*
 * Holds the view references and the two binding variables for a card layout with like, pass and
 * super-like buttons, a photo card, three nested layout bindings, a Lottie view and a progress
 * bar. The constructor only stores the views it is given and registers the nested bindings as
 * contained ones. Subclasses supply setViewModel and setCardViewModel, and they do the actual
 * binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;
import com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel;
import com.cyderix.cyderix.ui.widgets.MaterialNumberProgressBar;

public abstract class MatchCardBindingBase extends ViewDataBinding {

  // views
  public final UserCardBinding actionBarLayout;
  public final FloatingActionButton likeButton;
  public final LinearLayout messageBox;
  public final FloatingActionButton passButton;
  public final TextView titleText;
  public final LottieAnimationView lottieView;
  public final MaterialNumberProgressBar progressBar;
  public final CardView photoCard;
  public final ActionSheetBinding photoLayout;
  public final View dividerView;
  public final CardStackBinding headerLayout;
  public final Guideline leftGuideline;
  public final Guideline rightGuideline;
  public final FloatingActionButton superLikeButton;

  // variables
  protected ActionSheetViewModel viewModel;
  /**
   * Neither variable is read in this class; subclasses set them through the abstract setters.
   */
  protected CarouselCardViewModel cardViewModel;

  protected MatchCardBindingBase(final DataBindingComponent _bindingComponent,
      final View _root,
      final int _localFieldCount,
      final FloatingActionButton likeButton,
      final FloatingActionButton passButton,
      final FloatingActionButton superLikeButton,
      final CardView photoCard,
      final Guideline leftGuideline,
      final Guideline rightGuideline,
      final UserCardBinding actionBarLayout,
      final LinearLayout messageBox,
      final ActionSheetBinding photoLayout,
      final CardStackBinding headerLayout,
      final LottieAnimationView lottieView,
      final MaterialNumberProgressBar progressBar,
      final TextView titleText,
      final View dividerView) {
    // _localFieldCount goes to ViewDataBinding as the number of observable slots the subclass will
    // register.
    super(_bindingComponent, _root, _localFieldCount);
    this.likeButton = likeButton;
    this.passButton = passButton;
    this.superLikeButton = superLikeButton;
    this.photoCard = photoCard;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.actionBarLayout = actionBarLayout;
    // Each nested binding is registered as contained right after it is assigned, so its rebind
    // requests go through this binding instead of being scheduled on their own.
    setContainedBinding(this.actionBarLayout);
    this.messageBox = messageBox;
    this.photoLayout = photoLayout;
    setContainedBinding(this.photoLayout);
    this.headerLayout = headerLayout;
    setContainedBinding(this.headerLayout);
    this.lottieView = lottieView;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.dividerView = dividerView;
  }

  /**
   * viewModel and cardViewModel are protected and have no setter here, so these two abstract
   * methods are the only public way to change them.
   */
  public abstract void setViewModel(ActionSheetViewModel newViewModel);

  public abstract void setCardViewModel(CarouselCardViewModel cardViewModel);
}
