/*
 * Extends the base popover binding with the material layout's imprint text and logo image. Both
 * are required, so binding throws if either id is missing.
 */
package com.cyderix.cyderix.ui.fragments.popover;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class MaterialPopoverFragment_ViewBinding<T extends MaterialPopoverFragment> extends PopoverFragment_ViewBinding<T> {
  public MaterialPopoverFragment_ViewBinding(T target, Finder finder, Object source) {
    super(target, finder, source);

    target.textViewImprint = finder.findRequiredViewAsType(source, R.id.textView_imprint, "field 'textViewImprint'", TextView.class);
    target.logoImageView = finder.findRequiredViewAsType(source, R.id.imageview_logo, "field 'logoImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is saved first because super.unbind sets this.target to null and throws on a
    // repeated call.
    T target = this.target;

    super.unbind();

    target.textViewImprint = null;
    target.logoImageView = null;
  }
}
