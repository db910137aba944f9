/*
 * Creates the photo gallery activity's binding from the finder and source. Only a view is bound,
 * so no resources are needed.
 */
package com.cyderix.cyderix.ui.activities;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class PhotoGalleryActivity_ViewBinder implements ViewBinder<PhotoGalleryActivity> {
  @Override
  public Unbinder bind(Finder finder, PhotoGalleryActivity target, Object source) {
    return new PhotoGalleryActivity_ViewBinding<>(target, finder, source);
  }
}
