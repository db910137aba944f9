/*
 * Connects an invisibility upsell row holder to its layout. It uses the same layout ids as the
 * boost upsell binding, plus three more text views for the price, the one-time-payment text and
 * the description. Its two action views both call onPrimaryActionButtonClick. It loads two colors
 * and no strings. unbind clears the nine view fields and both listeners but leaves the colors on
 * the holder.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class VerticalViewsAdapter$InvisibilityViewHolder_ViewBinding<T extends VerticalViewsAdapter.InvisibilityViewHolder> implements Unbinder {
  protected T target;

  private View btnActionView;

  private View fabActionView;

  public VerticalViewsAdapter$InvisibilityViewHolder_ViewBinding(final T target,
      Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    target.upsellContainer = finder.findRequiredView(source, R.id.upsell_container, "field 'upsellContainer'");
    target.ivUpsellImage = finder.findRequiredViewAsType(source, R.id.iv_upsell_image, "field 'ivUpsellImage'", ImageView.class);
    View view;
    // Fetched once as a View and then cast to Button. The saved reference lets unbind remove the
    // listener this view receives next.
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onPrimaryActionButtonClick'");
    target.btnAction = finder.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
    btnActionView = view;
    // The debouncing listener drops a click that arrives before the main thread has run the
    // re-enable it posts after the first click, so a quick double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrimaryActionButtonClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_action, "field 'fabAction' and method 'onPrimaryActionButtonClick'");
    target.fabAction = finder.castView(view, R.id.fab_action, "field 'fabAction'", FloatingActionButton.class);
    fabActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrimaryActionButtonClick();
      }
    });
    target.tvUpsellPrimaryText = finder.findRequiredViewAsType(source, R.id.tv_upsell_primary_text, "field 'tvUpsellPrimaryText'", TextView.class);
    target.tvUpsellSecondaryText = finder.findRequiredViewAsType(source, R.id.tv_upsell_secondary_text, "field 'tvUpsellSecondaryText'", TextView.class);
    target.tvUpsellPriceText = finder.findRequiredViewAsType(source, R.id.tv_upsell_price_text, "field 'tvUpsellPriceText'", TextView.class);
    target.tvUpsellOneTimePaymentText = finder.findRequiredViewAsType(source, R.id.tv_upsell_one_time_payment_text, "field 'tvUpsellOneTimePaymentText'", TextView.class);
    // The field name and the id differ here: the view with id tv_description fills
    // tvUpsellDescription.
    target.tvUpsellDescription = finder.findRequiredViewAsType(source, R.id.tv_description, "field 'tvUpsellDescription'", TextView.class);
    target.colorInvisibilityPurpleDark = Utils.getColor(res, theme, R.color.invisibilityPurpleDark);
    target.colorPinkPurpleLight = Utils.getColor(res, theme, R.color.pinkPurpleLight);
  }

  @Override
  public void unbind() {
    // Expects a live binding: target is used unchecked, so call this once.
    T target = this.target;
    target.upsellContainer = null;
    target.ivUpsellImage = null;
    target.btnAction = null;
    target.fabAction = null;
    target.tvUpsellPrimaryText = null;
    target.tvUpsellSecondaryText = null;
    target.tvUpsellPriceText = null;
    target.tvUpsellOneTimePaymentText = null;
    target.tvUpsellDescription = null;

    // Removing the listeners means the views no longer reach the holder through the anonymous
    // listeners, which capture target.
    btnActionView.setOnClickListener(null);
    btnActionView = null;
    fabActionView.setOnClickListener(null);
    fabActionView = null;

    this.target = null;
  }
}
