/*
 * Connects a drawer card holder to its inflated layout. The constructor looks up eight required
 * child views by id and stores them on the holder, makes a click on view_base call the holder's
 * onCardClick, and resolves four colors against the theme. unbind reverses the view part by
 * clearing those eight fields and the click listener, and it may run only once per binding. The
 * add-on, standard and timer bindings extend this class, so this constructor always runs before
 * their own resource lookups.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class DrawerCardsAdapter$DrawerCardViewHolder_ViewBinding<T extends DrawerCardsAdapter.DrawerCardViewHolder> implements Unbinder {
  protected T target;

  private View viewBase;

  public DrawerCardsAdapter$DrawerCardViewHolder_ViewBinding(final T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing from the layout or the view has another
    // class; the quoted text names the field in that failure.
    target.mTextCardTitle = finder.findRequiredViewAsType(source, R.id.text_cardTitle, "field 'mTextCardTitle'", TextView.class);
    target.mTextCardSubTitle = finder.findRequiredViewAsType(source, R.id.text_cardSubTitle, "field 'mTextCardSubTitle'", TextView.class);
    target.mCardActionButton = finder.findRequiredViewAsType(source, R.id.button_cardAction, "field 'mCardActionButton'", TextView.class);
    target.mImageBackground = finder.findRequiredViewAsType(source, R.id.image_background, "field 'mImageBackground'", ImageView.class);
    target.mFrameLayoutImageBackground = finder.findRequiredViewAsType(source, R.id.frameLayout_imageBackground, "field 'mFrameLayoutImageBackground'", FrameLayout.class);
    target.mTextViewAddOnMonthlyPrice = finder.findRequiredViewAsType(source, R.id.text_addOnMonthlyPrice, "field 'mTextViewAddOnMonthlyPrice'", TextView.class);
    target.mTextViewAddOnTotal = finder.findRequiredViewAsType(source, R.id.text_addOnTotal, "field 'mTextViewAddOnTotal'", TextView.class);
    target.mRelativeLayoutContainer = finder.findRequiredViewAsType(source, R.id.relativeLayout_container, "field 'mRelativeLayoutContainer'", RelativeLayout.class);
    // The view is kept in a field so unbind can detach its listener later.
    viewBase = finder.findRequiredView(source, R.id.view_base, "method 'onCardClick'");
    // DebouncingOnClickListener ignores a second click that arrives before the first has been
    // handled, so a quick double tap calls onCardClick once.
    viewBase.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCardClick();
      }
    });

    // Colors are resolved once here, when the holder is created, not on every bind.
    target.mBackgroundPrimaryColor = Utils.getColor(res, theme, R.color.material_theme_primary);
    target.mBackgroundSecondaryColor = Utils.getColor(res, theme, R.color.material_theme_primary);
    target.mInvisibilityPrimaryColor = Utils.getColor(res, theme, R.color.invisibilityPurpleDark);
    target.mSuperSendPrimaryColor = Utils.getColor(res, theme, R.color.material_accent_red);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be undone only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextCardTitle = null;
    target.mTextCardSubTitle = null;
    target.mCardActionButton = null;
    target.mImageBackground = null;
    target.mFrameLayoutImageBackground = null;
    target.mTextViewAddOnMonthlyPrice = null;
    target.mTextViewAddOnTotal = null;
    target.mRelativeLayoutContainer = null;

    // Removing the listener drops the anonymous listener's hold on target before the references
    // are cleared.
    viewBase.setOnClickListener(null);
    viewBase = null;

    this.target = null;
  }
}
