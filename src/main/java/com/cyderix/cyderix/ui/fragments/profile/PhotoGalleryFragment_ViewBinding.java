/*
 * Binds the gallery fragment's view and color fields: the constructor looks up each view by id in
 * the source and resolves two colors against the theme. unbind clears the view fields and drops
 * the target, so a second unbind fails.
 */
package com.cyderix.cyderix.ui.fragments.profile;

import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class PhotoGalleryFragment_ViewBinding<T extends PhotoGalleryFragment> implements Unbinder {
  protected T target;

  public PhotoGalleryFragment_ViewBinding(T target, Finder finder, Object source, Resources res,
      Resources.Theme theme) {
    this.target = target;

    // Each required lookup takes the field name for its error text in case the id is missing or
    // the view has the wrong type.
    target.mGalleryViewPager = finder.findRequiredViewAsType(source, R.id.viewPagerGallery, "field 'mGalleryViewPager'", ViewPager.class);
    target.mLayoutLearnMore = finder.findRequiredView(source, R.id.layoutLearnMore, "field 'mLayoutLearnMore'");
    target.mLearnMoreTextView = finder.findRequiredViewAsType(source, R.id.textViewLearnMore, "field 'mLearnMoreTextView'", TextView.class);
    target.mLayoutProgress = finder.findRequiredView(source, R.id.layoutProgress, "field 'mLayoutProgress'");
    target.mVerifyPhotosButton = finder.findRequiredViewAsType(source, R.id.buttonVerifyPhotos, "field 'mVerifyPhotosButton'", Button.class);
    target.mViewPagerIndicator = finder.findRequiredViewAsType(source, R.id.textViewPageIndicator, "field 'mViewPagerIndicator'", TextView.class);
    target.mPhotoVerifiedTextView = finder.findRequiredViewAsType(source, R.id.textViewPhotoVerified, "field 'mPhotoVerifiedTextView'", TextView.class);

    // Colors are resolved once here against the given theme, so whiteColor and darkGrayColor hold
    // these values until the fragment is bound again.
    target.whiteColor = Utils.getColor(res, theme, R.color.white);
    target.darkGrayColor = Utils.getColor(res, theme, R.color.darkGray);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran; calling it twice throws instead of silently clearing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only view references are cleared; the two color ints keep their values.
    target.mGalleryViewPager = null;
    target.mLayoutLearnMore = null;
    target.mLearnMoreTextView = null;
    target.mLayoutProgress = null;
    target.mVerifyPhotosButton = null;
    target.mViewPagerIndicator = null;
    target.mPhotoVerifiedTextView = null;

    this.target = null;
  }
}
