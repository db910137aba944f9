/*
 * Looks up the views of a SimplifiedCarouselPlayFragment's layout, stores them in the fragment's
 * fields, and clears them again on unbind. The constructor does every lookup at once from the
 * given source through the Finder. Between construction and unbind the binding holds the target,
 * and it may be unbound only once.
 */
package com.cyderix.cyderix.ui.fragments.carousel.simplifiedcarousel;

import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class SimplifiedCarouselPlayFragment_ViewBinding<T extends SimplifiedCarouselPlayFragment> implements Unbinder {
  /**
   * The fragment being bound. The constructor sets it, and unbind nulls it; unbind also uses it to
   * detect a second call.
   */
  protected T target;

  public SimplifiedCarouselPlayFragment_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Every lookup here is required: if an id is missing from the source, the Finder throws and
    // names the field from the description string. Views requested as ImageView or FrameLayout are
    // also checked and cast to that class.
    target.imageViewToolTip = finder.findRequiredViewAsType(source, R.id.imageViewToolTip, "field 'imageViewToolTip'", ImageView.class);
    target.smallImageContainer = finder.findRequiredViewAsType(source, R.id.layout_smallCarouselImage, "field 'smallImageContainer'", FrameLayout.class);
    target.mainImageContainer = finder.findRequiredViewAsType(source, R.id.layout_mainCarouselImage, "field 'mainImageContainer'", FrameLayout.class);
    // These three fields take a plain View with no cast, so any view class is accepted for these
    // ids.
    target.mainStackLayout = finder.findRequiredView(source, R.id.layoutUserViewContentStack, "field 'mainStackLayout'");
    target.bottomShadowView = finder.findRequiredView(source, R.id.view_bottomShadow, "field 'bottomShadowView'");
    target.bottomDividerView = finder.findRequiredView(source, R.id.view_bottomDivider, "field 'bottomDividerView'");
    target.maybeShadowImageView = finder.findRequiredViewAsType(source, R.id.imageViewMaybeShadow, "field 'maybeShadowImageView'", ImageView.class);
    target.maybeImageView = finder.findRequiredViewAsType(source, R.id.imageViewMaybe, "field 'maybeImageView'", ImageView.class);
    target.maybeBgImageView = finder.findRequiredViewAsType(source, R.id.imageViewMaybeBg, "field 'maybeBgImageView'", ImageView.class);
    target.noShadowImageView = finder.findRequiredViewAsType(source, R.id.imageViewNoShadow, "field 'noShadowImageView'", ImageView.class);
    target.noImageView = finder.findRequiredViewAsType(source, R.id.imageViewNo, "field 'noImageView'", ImageView.class);
    target.noBgImageView = finder.findRequiredViewAsType(source, R.id.imageViewNoBg, "field 'noBgImageView'", ImageView.class);
    target.yesShadowImageView = finder.findRequiredViewAsType(source, R.id.imageViewYesShadow, "field 'yesShadowImageView'", ImageView.class);
    target.yesImageView = finder.findRequiredViewAsType(source, R.id.imageViewYes, "field 'yesImageView'", ImageView.class);
    target.yesBgImageView = finder.findRequiredViewAsType(source, R.id.imageViewYesBg, "field 'yesBgImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails at once instead of working on an already released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field drops the fragment's references to the view hierarchy, so the views can
    // be collected after teardown.
    target.imageViewToolTip = null;
    target.smallImageContainer = null;
    target.mainImageContainer = null;
    target.mainStackLayout = null;
    target.bottomShadowView = null;
    target.bottomDividerView = null;
    target.maybeShadowImageView = null;
    target.maybeImageView = null;
    target.maybeBgImageView = null;
    target.noShadowImageView = null;
    target.noImageView = null;
    target.noBgImageView = null;
    target.yesShadowImageView = null;
    target.yesImageView = null;
    target.yesBgImageView = null;

    this.target = null;
  }
}
