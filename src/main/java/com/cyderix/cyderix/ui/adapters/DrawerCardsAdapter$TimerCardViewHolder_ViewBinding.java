/*
 * Adds the countdown card's invisibility and super-send icons and its explanation strings on top
 * of the shared drawer-card binding. The shared constructor runs first and sets up the views,
 * click handler and base colors. unbind is inherited and clears only those shared view fields.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;

import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class DrawerCardsAdapter$TimerCardViewHolder_ViewBinding<T extends DrawerCardsAdapter.TimerCardViewHolder> extends DrawerCardsAdapter$DrawerCardViewHolder_ViewBinding<T> {
  public DrawerCardsAdapter$TimerCardViewHolder_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    super(target, finder, source, res, theme);

    target.mInvisibilityDrawable = Utils.getDrawable(res, theme, R.drawable.ic_invisible_mask);
    target.mSuperSendDrawable = Utils.getDrawable(res, theme, R.drawable.ic_super_send);
    target.mInvisibilityCounterExplanationString = res.getString(R.string.invisibility_timer_explanation);
    target.mSuperSendTimerUnavailable = res.getString(R.string.super_send_unavailable_title);
    target.mSuperSendTimerUnavailableExplanation = res.getString(R.string.super_send_unavailable_explanation);
  }
}
