/*
 * Factory that ButterKnife calls to bind a SimplifiedCarouselPlayFragment: it creates the matching
 * view binding, which looks up the views and serves as the Unbinder.
 */
package com.cyderix.cyderix.ui.fragments.carousel.simplifiedcarousel;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SimplifiedCarouselPlayFragment_ViewBinder implements ViewBinder<SimplifiedCarouselPlayFragment> {
  @Override
  public Unbinder bind(Finder finder, SimplifiedCarouselPlayFragment target, Object source) {
    return new SimplifiedCarouselPlayFragment_ViewBinding<>(target, finder, source);
  }
}
