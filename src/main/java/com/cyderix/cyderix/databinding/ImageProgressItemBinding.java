/*
 * Holds direct references to an image, a progress button, three text views and a divider for a
 * layout with no view-model variable, so a subclass only has to pass in the views and a local
 * field count.
 */
package com.cyderix.cyderix.databinding;

public abstract class ImageProgressItemBinding extends androidx.databinding.ViewDataBinding {
  public final android.widget.ImageView imageView;
  public final com.cyderix.cyderix.ui.widgets.ProgressButton progressButton;
  public final android.widget.TextView primaryText;
  public final android.widget.TextView secondaryText;
  public final android.widget.TextView tertiaryText;
  public final android.view.View divider;

  protected ImageProgressItemBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, int localFieldCount
    , android.widget.ImageView imageView, com.cyderix.cyderix.ui.widgets.ProgressButton progressButton
    , android.widget.TextView primaryText, android.widget.TextView secondaryText
    , android.widget.TextView tertiaryText, android.view.View divider
  ) {
    // localFieldCount is forwarded unchanged to ViewDataBinding, which sizes its per-observable
    // listener storage from it.
    super(bindingComponent, root, localFieldCount);
    this.imageView = imageView;
    this.progressButton = progressButton;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
    this.divider = divider;
  }

}
