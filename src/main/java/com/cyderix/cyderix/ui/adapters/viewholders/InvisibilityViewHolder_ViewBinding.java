/*
 * Looks up the holder's seven views by id, checking each one's type, and routes clicks on both
 * action views to onPrimaryActionButtonClick. unbind nulls every field and detaches both
 * listeners.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class InvisibilityViewHolder_ViewBinding<T extends InvisibilityViewHolder> implements Unbinder {
  protected T target;

  /**
   * Each action view is kept here so unbind can remove its listener after the holder's fields are
   * nulled.
   */
  private View btnActionView;

  private View fabActionView;

  public InvisibilityViewHolder_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The view is looked up once and used both as the typed field and as the click source;
    // castView throws, naming the field, if the view is not a Button.
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onPrimaryActionButtonClick'");
    target.btnAction = finder.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
    btnActionView = view;
    // The debouncing listener drops a rapid second click, so a double tap triggers one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrimaryActionButtonClick();
      }
    });
    // Same pattern for the fab: one lookup serves the FloatingActionButton field and the click
    // handler.
    view = finder.findRequiredView(source, R.id.fab_action, "field 'fabAction' and method 'onPrimaryActionButtonClick'");
    target.fabAction = finder.castView(view, R.id.fab_action, "field 'fabAction'", FloatingActionButton.class);
    fabActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrimaryActionButtonClick();
      }
    });
    target.tvUpsellPrimaryText = finder.findRequiredViewAsType(source, R.id.tv_upsell_primary_text, "field 'tvUpsellPrimaryText'", TextView.class);
    target.tvUpsellSecondaryText = finder.findRequiredViewAsType(source, R.id.tv_upsell_secondary_text, "field 'tvUpsellSecondaryText'", TextView.class);
    target.tvUpsellPriceText = finder.findRequiredViewAsType(source, R.id.tv_upsell_price_text, "field 'tvUpsellPriceText'", TextView.class);
    target.tvUpsellTitle = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tvUpsellTitle'", TextView.class);
    target.tvUpsellDescription = finder.findRequiredViewAsType(source, R.id.tv_description, "field 'tvUpsellDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws, since target is set to null at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnAction = null;
    target.fabAction = null;
    target.tvUpsellPrimaryText = null;
    target.tvUpsellSecondaryText = null;
    target.tvUpsellPriceText = null;
    target.tvUpsellTitle = null;
    target.tvUpsellDescription = null;

    // Removing the listeners takes the anonymous listeners, which reference target, off the views.
    btnActionView.setOnClickListener(null);
    btnActionView = null;
    fabActionView.setOnClickListener(null);
    fabActionView = null;

    this.target = null;
  }
}
