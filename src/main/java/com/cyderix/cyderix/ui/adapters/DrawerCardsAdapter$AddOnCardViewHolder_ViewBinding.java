/*
 * Fills an add-on card holder's resource fields after the shared drawer-card binding has run. The
 * superclass constructor runs first, so the holder's views, click handler and base colors are
 * already set before these icons, colors and strings are resolved against the given Resources and
 * Theme. unbind is inherited, so it clears only the shared view fields and leaves these resource
 * fields set.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;

import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class DrawerCardsAdapter$AddOnCardViewHolder_ViewBinding<T extends DrawerCardsAdapter.AddOnCardViewHolder> extends DrawerCardsAdapter$DrawerCardViewHolder_ViewBinding<T> {
  public DrawerCardsAdapter$AddOnCardViewHolder_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    super(target, finder, source, res, theme);

    // Drawables and colors go through the passed theme, so theme-dependent values match the
    // holder's Context.
    target.mPremiumDrawable = Utils.getDrawable(res, theme, R.drawable.ic_premium_messaging);
    target.mHideDrawable = Utils.getDrawable(res, theme, R.drawable.ic_invisible_mask);
    target.mPremiumMessagingColor = Utils.getColor(res, theme, R.color.material_theme_green_600);
    target.mHideAndSeekColor = Utils.getColor(res, theme, R.color.material_theme_purple_500);
    target.mUpgradeString = res.getString(R.string.Upgrade);
    target.mPremiumTitle = res.getString(R.string.premium_card_title);
    target.mHideSeekTitle = res.getString(R.string.hide_seek_card_title);
    target.mHideSeekExplanation = res.getString(R.string.hide_seek_card_explanation);
  }
}
