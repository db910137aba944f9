/*
 * Declares the avatar, photo and note view fields and the UserContentViewModel slot for the
 * carousel_swipe_item_user_content layout. Static inflate methods have the data binding library
 * inflate that layout and cast the result to this type. A concrete subclass implements
 * setViewModel and the binding logic.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.carousel.UserContentViewModel;

public abstract class CarouselSwipeItemUserContentBinding extends androidx.databinding.ViewDataBinding {
  public final android.widget.ImageView avatar;
  public final android.widget.TextView note;
  public final android.widget.ImageView photo;
  /**
   * Written by the subclass's setViewModel; unlike CarouselSwipeItemBinding, no getter for it is
   * declared here.
   */
  protected UserContentViewModel mViewModel;

  protected CarouselSwipeItemUserContentBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
    , android.widget.ImageView avatar, android.widget.ImageView photo
    , android.widget.TextView note
  ) {
    super(bindingComponent, root, localFieldCount);
    this.avatar = avatar;
    this.note = note;
    this.photo = photo;
  }

  public abstract void setViewModel(@Nullable UserContentViewModel viewModel);

  @NonNull
  public static CarouselSwipeItemUserContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static CarouselSwipeItemUserContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent bindingComponent) {
    // The cast relies on the binding created for this layout extending this type.
    return (CarouselSwipeItemUserContentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.carousel_swipe_item_user_content, root, attachToRoot, bindingComponent);
  }
}
