/*
 * Stores eight views from the layout in the pager fragment's fields and sends taps on btn_action
 * to onSearchFromEmptyViewClicked. unbind nulls every assigned field, detaches that listener and
 * clears target, so the fragment keeps no view references afterwards and a second unbind throws
 * IllegalStateException.
 */
package com.cyderix.cyderix.ui.fragments.userviews;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.airbnb.lottie.LottieAnimationView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.cyderix.cyderix.R;

public class VerticalUserViewsFragmentPager_ViewBinding<T extends VerticalUserViewsFragmentPager> implements Unbinder {
  protected T target;

  private View viewBtnAction;

  public VerticalUserViewsFragmentPager_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    // Each required lookup fails when the id is missing or the view is not of the named class, and
    // the quoted text names the field in that error, so layout ids and widget types must match
    // these declarations.
    target.progressBarHeart = finder.findRequiredViewAsType(source, R.id.progress_bar_views_loading, "field 'progressBarHeart'", LottieAnimationView.class);
    target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_bar_loading_more, "field 'progressBar'", ProgressBar.class);
    target.emptyView = finder.findRequiredViewAsType(source, R.id.empty_views, "field 'emptyView'", FrameLayout.class);
    target.verticalViewPager = finder.findRequiredViewAsType(source, R.id.viewPager, "field 'verticalViewPager'", RecyclerViewPager.class);
    // The header container is looked up as a plain View, so any widget type is accepted for it.
    target.viewsCountHeaderContainer = finder.findRequiredView(source, R.id.container_views_count_header, "field 'viewsCountHeaderContainer'");
    target.totalViewsCountHeader = finder.findRequiredViewAsType(source, R.id.tv_total_views_count, "field 'totalViewsCountHeader'", TextView.class);
    target.newViewsCountHeader = finder.findRequiredViewAsType(source, R.id.tv_new_views_count, "field 'newViewsCountHeader'", TextView.class);
    target.viewFragment = finder.findRequiredViewAsType(source, R.id.layout_view_fragment, "field 'viewFragment'", ViewGroup.class);
    View view;
    view = finder.findRequiredView(source, R.id.btn_action, "method 'onSearchFromEmptyViewClicked'");
    viewBtnAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchFromEmptyViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.progressBarHeart = null;
    target.progressBar = null;
    target.emptyView = null;
    target.verticalViewPager = null;
    target.viewsCountHeaderContainer = null;
    target.totalViewsCountHeader = null;
    target.newViewsCountHeader = null;
    target.viewFragment = null;

    // Clearing the listener drops the anonymous class's reference to the fragment, which nulling
    // the fields above does not cover.
    viewBtnAction.setOnClickListener(null);
    viewBtnAction = null;

    this.target = null;
  }
}
