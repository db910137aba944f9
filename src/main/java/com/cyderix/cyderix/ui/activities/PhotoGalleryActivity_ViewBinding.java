/*
 * Binds the photo gallery activity's toolbar field to the view with the toolbar id, and unbind
 * clears that field again.
 */
package com.cyderix.cyderix.ui.activities;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class PhotoGalleryActivity_ViewBinding<T extends PhotoGalleryActivity> implements Unbinder {
  /**
   * The bound activity, set to null by unbind, so a second unbind throws IllegalStateException.
   */
  protected T target;

  public PhotoGalleryActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mToolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mToolbar = null;

    this.target = null;
  }
}
