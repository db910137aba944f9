/*
 * Fills an AddOnViewHolder's view fields from the source view and clears them again on unbind. The
 * constructor looks up each id with the finder. Ten views are required, and a missing one fails
 * the lookup; divider is optional and may stay null. unbind nulls every field and drops the
 * target, so calling it a second time throws IllegalStateException.
 */
package com.cyderix.cyderix.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class AddOnsAdapter$AddOnViewHolder_ViewBinding<T extends AddOnsAdapter.AddOnViewHolder>
    implements Unbinder {
  /**
   * Held only so unbind can clear the same holder; null once unbound.
   */
  protected T target;

  public AddOnsAdapter$AddOnViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType also checks the view's class, so an id bound to a different widget
    // type fails here. The quoted string names the field in the error.
    target.addOnImage = finder.findRequiredViewAsType(source, R.id.addOnImage, "field 'addOnImage'", ImageView.class);
    target.addOnDescription = finder.findRequiredViewAsType(source, R.id.addOnDescription, "field 'addOnDescription'", TextView.class);
    target.addOnHelp = finder.findRequiredViewAsType(source, R.id.addOnHelp, "field 'addOnHelp'", ImageView.class);
    target.addOnPrice = finder.findRequiredViewAsType(source, R.id.addOnPrice, "field 'addOnPrice'", TextView.class);
    target.addOnOneEasyPayment = finder.findRequiredViewAsType(source, R.id.addOnOneEasyPayment, "field 'addOnOneEasyPayment'", TextView.class);
    target.addOnPurchase = finder.findRequiredViewAsType(source, R.id.addOnPurchase, "field 'addOnPurchase'", TextView.class);
    target.addOnSelected = finder.findRequiredViewAsType(source, R.id.addOnSelected, "field 'addOnSelected'", ImageView.class);
    target.container = finder.findRequiredView(source, R.id.container, "field 'container'");
    target.topLayout = finder.findRequiredView(source, R.id.topLayout, "field 'topLayout'");
    target.bottomLayout = finder.findRequiredView(source, R.id.bottomLayout, "field 'bottomLayout'");
    // Optional lookup: a layout without R.id.divider leaves this field null instead of failing.
    target.divider = finder.findOptionalView(source, R.id.divider);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // This null check is the only record of an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.addOnImage = null;
    target.addOnDescription = null;
    target.addOnHelp = null;
    target.addOnPrice = null;
    target.addOnOneEasyPayment = null;
    target.addOnPurchase = null;
    target.addOnSelected = null;
    target.container = null;
    target.topLayout = null;
    target.bottomLayout = null;
    target.divider = null;

    this.target = null;
  }
}
