/*
 * Connects a boost-upsell row holder to its layout. The constructor finds each required view and
 * casts it where a field needs a concrete widget type. It sends clicks on both the action button
 * and the floating action button to the same onUpsellClick handler, and loads two colors and two
 * strings from resources. unbind reverses only the view part: it nulls the holder's view fields
 * and detaches both click listeners. The resolved colors and strings stay on the holder.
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

public class VerticalViewsAdapter$BoostUpsellViewHolder_ViewBinding<T extends VerticalViewsAdapter.BoostUpsellViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can detach this view's listener; the holder's own field is cleared
   * separately.
   */
  private View btnActionView;

  private View fabActionView;

  public VerticalViewsAdapter$BoostUpsellViewHolder_ViewBinding(final T target,
      Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    target.upsellContainer = finder.findRequiredView(source, R.id.upsell_container, "field 'upsellContainer'");
    target.ivUpsellImage = finder.findRequiredViewAsType(source, R.id.iv_upsell_image, "field 'ivUpsellImage'", ImageView.class);
    View view;
    // Looked up first as a plain View so the same reference can carry both the typed field and the
    // listener. A missing id or a wrong type throws, and the message names the field.
    view = finder.findRequiredView(source, R.id.btn_action, "field 'btnAction' and method 'onUpsellClick'");
    target.btnAction = finder.castView(view, R.id.btn_action, "field 'btnAction'", Button.class);
    btnActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpsellClick();
      }
    });
    view = finder.findRequiredView(source, R.id.fab_action, "field 'fabAction' and method 'onUpsellClick'");
    target.fabAction = finder.castView(view, R.id.fab_action, "field 'fabAction'", FloatingActionButton.class);
    fabActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUpsellClick();
      }
    });
    target.tvUpsellPrimaryText = finder.findRequiredViewAsType(source, R.id.tv_upsell_primary_text, "field 'tvUpsellPrimaryText'", TextView.class);
    target.tvUpsellSecondaryText = finder.findRequiredViewAsType(source, R.id.tv_upsell_secondary_text, "field 'tvUpsellSecondaryText'", TextView.class);
    target.colorBoostUpsellPrimary = Utils.getColor(res, theme, R.color.views_boost_upsell_primary);
    target.colorBoostUpsellSecondary = Utils.getColor(res, theme, R.color.views_boost_upsell_secondary);
    target.boostVisibilityPrimaryText = res.getString(R.string.Boost_Your_Visibility);
    target.boostVisibilitySecondartText = res.getString(R.string.boosted_users_receive_more_views);
  }

  @Override
  public void unbind() {
    // target is used without a null check, so this expects a live binding and runs at most once.
    T target = this.target;
    target.upsellContainer = null;
    target.ivUpsellImage = null;
    target.btnAction = null;
    target.fabAction = null;
    target.tvUpsellPrimaryText = null;
    target.tvUpsellSecondaryText = null;

    btnActionView.setOnClickListener(null);
    btnActionView = null;
    fabActionView.setOnClickListener(null);
    fabActionView = null;

    this.target = null;
  }
}
