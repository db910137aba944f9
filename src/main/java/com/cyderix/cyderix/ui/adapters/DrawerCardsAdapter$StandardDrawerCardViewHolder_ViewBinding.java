/*
 * Fills the standard card holder's super-send, boost and coin resources after the shared
 * drawer-card binding has set up its views, click handler and base colors. Each value is resolved
 * once per holder and reused on every bind, so bindData only chooses among them by card type. The
 * inherited unbind clears the views and the listener but leaves these resource fields as they are.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;

import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class DrawerCardsAdapter$StandardDrawerCardViewHolder_ViewBinding<T extends DrawerCardsAdapter.StandardDrawerCardViewHolder> extends DrawerCardsAdapter$DrawerCardViewHolder_ViewBinding<T> {
  public DrawerCardsAdapter$StandardDrawerCardViewHolder_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    super(target, finder, source, res, theme);

    target.mSuperSendDrawable = Utils.getDrawable(res, theme, R.drawable.ic_super_send);
    target.mBoostDrawable = Utils.getDrawable(res, theme, R.drawable.ic_boost);
    target.mCoinsDrawable = Utils.getDrawable(res, theme, R.drawable.ic_coin_1);
    target.mSuperSendBackgroundColor = Utils.getColor(res, theme, R.color.material_super_send_dark);
    target.mBoostPrimaryColor = Utils.getColor(res, theme, R.color.material_yellow);
    target.mSuperSendTitleString = res.getString(R.string.super_send_title);
    target.mSuperSendExplanationString = res.getString(R.string.super_send_explanation);
    target.mSuperSendActionString = res.getString(R.string.super_send_action);
    target.mBoostTitleString = res.getString(R.string.Boost_Your_Visibility);
    target.mBoostExplanationString = res.getString(R.string.boost_explanation);
    target.mBoostActionString = res.getString(R.string.Boost);
    target.mNoCoinsString = res.getString(R.string.no_coins);
    target.mCoinsExplanationString = res.getString(R.string.coins_explanation);
    target.mCoinsActionString = res.getString(R.string.Buy_Coins);
  }
}
