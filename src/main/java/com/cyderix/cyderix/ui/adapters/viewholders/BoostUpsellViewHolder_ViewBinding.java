/*
 * Looks up the holder's four views by id, wires both action views to onUpsellClick and reads the
 * two bound strings from the given Resources. unbind nulls the view fields and removes both click
 * listeners.
 */
package com.cyderix.cyderix.ui.adapters.viewholders;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class BoostUpsellViewHolder_ViewBinding<T extends BoostUpsellViewHolder> implements Unbinder {
  protected T target;

  /**
   * The click views are kept here, not on the holder, so unbind can detach their listeners.
   */
  private View fabActionView;

  private View btnActionView;

  public BoostUpsellViewHolder_ViewBinding(T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    target.tvUpsellPrimaryText = finder.findRequiredViewAsType(source, R.id.tv_upsell_primary_text, "field 'tvUpsellPrimaryText'", TextView.class);
    target.tvUpsellSecondaryText = finder.findRequiredViewAsType(source, R.id.tv_upsell_secondary_text, "field 'tvUpsellSecondaryText'", TextView.class);
    target.ivUpsellImage = finder.findRequiredViewAsType(source, R.id.iv_upsell_image, "field 'ivUpsellImage'", ImageView.class);
    target.ivUserImage = finder.findRequiredViewAsType(source, R.id.iv_user_image, "field 'ivUserImage'", ImageView.class);
    view = finder.findRequiredView(source, R.id.fab_action, "method 'onUpsellClick'");
    fabActionView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on the main
    // thread, so a rapid double tap sends one upsell click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpsellClick();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_action, "method 'onUpsellClick'");
    btnActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpsellClick();
      }
    });

    // The strings are read once, here; unbind leaves the holder's String fields as they are.
    target.boostVisibilityPrimaryText = res.getString(R.string.Boost_Your_Visibility);
    target.boostVisibilitySecondaryText = res.getString(R.string.boosted_users_receive_more_views);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because target is nulled at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUpsellPrimaryText = null;
    target.tvUpsellSecondaryText = null;
    target.ivUpsellImage = null;
    target.ivUserImage = null;

    fabActionView.setOnClickListener(null);
    fabActionView = null;

    btnActionView.setOnClickListener(null);
    btnActionView = null;

    this.target = null;
  }
}
