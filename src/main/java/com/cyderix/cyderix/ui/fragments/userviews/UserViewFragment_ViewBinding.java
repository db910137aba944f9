/*
 * Connects two clickable views in the bound layout to the target fragment: taps on buttonDelete
 * call onDeleteClicked and taps on deleteBannerAd call onDeleteBannerClicked. unbind detaches both
 * listeners and clears the references, and a second unbind throws because target is already null.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.cyderix.cyderix.R;

public class UserViewFragment_ViewBinding<T extends UserViewFragment> implements Unbinder {
  protected T target;

  private View viewButtonDelete;

  private View viewDeleteBannerAd;

  public UserViewFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.buttonDelete, "method 'onDeleteClicked'");
    viewButtonDelete = view;
    // DebouncingOnClickListener ignores clicks that arrive right after an accepted click, so a
    // rapid double tap reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeleteClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.deleteBannerAd, "method 'onDeleteBannerClicked'");
    viewDeleteBannerAd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onDeleteBannerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listeners drops the anonymous classes' hold on target, which would otherwise
    // stay reachable from the views.
    viewButtonDelete.setOnClickListener(null);
    viewButtonDelete = null;
    viewDeleteBannerAd.setOnClickListener(null);
    viewDeleteBannerAd = null;

    this.target = null;
  }
}
