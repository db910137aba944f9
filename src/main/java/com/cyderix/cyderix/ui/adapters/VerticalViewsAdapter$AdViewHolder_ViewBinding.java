/*
 * Connects an ad row holder to its layout. The constructor looks up the required progress bar view
 * and resolves two colors. unbind drops only the view reference, so the holder no longer keeps it,
 * while the colors stay set.
 */
package com.cyderix.cyderix.ui.adapters;

import android.content.res.Resources;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class VerticalViewsAdapter$AdViewHolder_ViewBinding<T extends VerticalViewsAdapter.AdViewHolder> implements Unbinder {
  protected T target;

  public VerticalViewsAdapter$AdViewHolder_ViewBinding(T target,
      Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    target.progressBar = finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    target.colorWhite = Utils.getColor(res, theme, R.color.white);
    target.colorTransparent = Utils.getColor(res, theme, R.color.transparent);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeat call returns here, because target is cleared at the end of the first call.
    if (target == null) return;

    target.progressBar = null;

    this.target = null;
  }

}
