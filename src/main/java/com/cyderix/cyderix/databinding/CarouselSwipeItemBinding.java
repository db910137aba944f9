/*
 * Declares the view fields and the SwipeItemViewModel slot for the carousel_swipe_item layout, and
 * leaves setViewModel and the binding logic to a concrete subclass. The static inflate methods
 * have the data binding library inflate that layout and return the binding it creates, cast to
 * this type.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.carousel.SwipeItemViewModel;

public abstract class CarouselSwipeItemBinding extends androidx.databinding.ViewDataBinding {
  public final android.widget.ImageView imageSwipe;
  public final android.widget.FrameLayout swipeBackground;
  public final com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar progressBar;
  public final android.view.View swipeOverlay;
  public final android.view.View swipeView;
  /**
   * Holds the model last passed to the subclass's setViewModel; getViewModel returns null until
   * then.
   */
  protected SwipeItemViewModel mViewModel;

  protected CarouselSwipeItemBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
    , android.widget.ImageView imageSwipe, android.widget.FrameLayout swipeBackground
    , com.cyderix.cyderix.ui.util.ProfileNavigationProgressBar progressBar, android.view.View swipeOverlay
    , android.view.View swipeView
  ) {
    super(bindingComponent, root, localFieldCount);
    this.imageSwipe = imageSwipe;
    this.swipeBackground = swipeBackground;
    this.progressBar = progressBar;
    this.swipeOverlay = swipeOverlay;
    this.swipeView = swipeView;
  }

  public abstract void setViewModel(@Nullable SwipeItemViewModel viewModel);

  @Nullable
  public SwipeItemViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CarouselSwipeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form, using DataBindingUtil's default DataBindingComponent.
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CarouselSwipeItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    // The cast assumes the binding created for R.layout.carousel_swipe_item extends this type.
    // With attachToRoot false, a non-null root only supplies layout parameters.
    return (CarouselSwipeItemBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.carousel_swipe_item, root, attachToRoot, bindingComponent);
  }
}
