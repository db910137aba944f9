/*
 * Holds direct references to the five views of a visibility-change layout: a button, an image, two
 * text views and the root linear layout. A subclass finds these views in the inflated tree and
 * passes them once to the protected constructor, and the public final fields never change after
 * that.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class ChangeVisibilityViewBinding extends ViewDataBinding {
  public final Button changeVisibilityButton;

  public final TextView currentVisibilityDescription;

  public final ImageView currentVisibilityImage;

  public final TextView currentVisibilityTitle;

  public final LinearLayout rootLayout;

  protected ChangeVisibilityViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button changeVisibilityButton,
      TextView currentVisibilityDescription, ImageView currentVisibilityImage,
      TextView currentVisibilityTitle, LinearLayout rootLayout) {
    // The shared binding state goes to the data binding base before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.changeVisibilityButton = changeVisibilityButton;
    this.currentVisibilityDescription = currentVisibilityDescription;
    this.currentVisibilityImage = currentVisibilityImage;
    this.currentVisibilityTitle = currentVisibilityTitle;
    this.rootLayout = rootLayout;
  }
}
