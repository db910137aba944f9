/*
 * Connects a subscription card holder to its layout. It stores the background ImageView and four
 * TextViews, routes clicks on view_base to the holder's onCardClick through a debouncing listener,
 * and loads six drawables and one color. This binding stands apart from the drawer-card binding
 * chain because the subscription holder extends the base card holder directly. The holder's
 * constructor relies on every field here being set, since ButterKnife.bind runs this constructor
 * before the holder tints and places the icons.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class DrawerCardsAdapter$SubscribeCardViewHolder_ViewBinding<T extends DrawerCardsAdapter.SubscribeCardViewHolder> implements Unbinder {
  protected T target;

  private View viewBase;

  public DrawerCardsAdapter$SubscribeCardViewHolder_ViewBinding(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    target.mBackgroundImage = finder.findRequiredViewAsType(source, R.id.image_background, "field 'mBackgroundImage'", ImageView.class);
    target.mFeatureAText = finder.findRequiredViewAsType(source, R.id.text_featureA, "field 'mFeatureAText'", TextView.class);
    target.mFeatureBText = finder.findRequiredViewAsType(source, R.id.text_featureB, "field 'mFeatureBText'", TextView.class);
    target.mFeatureCText = finder.findRequiredViewAsType(source, R.id.text_featureC, "field 'mFeatureCText'", TextView.class);
    target.mSubscribeText = finder.findRequiredViewAsType(source, R.id.text_subscribe, "field 'mSubscribeText'", TextView.class);
    // The view is kept in a field so unbind can remove the click listener.
    viewBase = finder.findRequiredView(source, R.id.view_base, "method 'onCardClick'");
    viewBase.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCardClick();
      }
    });

    // The icons are resolved against the theme here; the holder tints them with mColor once, in
    // its own constructor.
    target.mFeatureAIcon = Utils.getDrawable(res, theme, R.drawable.ic_smartpick);
    target.mFeatureBIcon = Utils.getDrawable(res, theme, R.drawable.ic_eyeball);
    target.mFeatureCIcon = Utils.getDrawable(res, theme, R.drawable.ic_envelop);
    target.mFeatureDIcon = Utils.getDrawable(res, theme, R.drawable.ic_no_sign);
    target.mMaleBackground = Utils.getDrawable(res, theme, R.drawable.image_sub_card_male_only);
    target.mFemaleBackground = Utils.getDrawable(res, theme, R.drawable.image_sub_card_female_only);
    target.mColor = Utils.getColor(res, theme, R.color.material_copy_primary);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second call, because target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBackgroundImage = null;
    target.mFeatureAText = null;
    target.mFeatureBText = null;
    target.mFeatureCText = null;
    target.mSubscribeText = null;

    viewBase.setOnClickListener(null);
    viewBase = null;

    this.target = null;
  }
}
