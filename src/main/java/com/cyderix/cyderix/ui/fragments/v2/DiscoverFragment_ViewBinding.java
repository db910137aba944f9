/*
 * Finds four views in the source and assigns them to the fragment's fields, and resolves three
 * theme-aware colors into int fields. unbind later clears only the view fields and throws if it is
 * called a second time.
 */
package com.cyderix.cyderix.ui.fragments.v2;

import android.content.res.Resources;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.cyderix.cyderix.R;

public class DiscoverFragment_ViewBinding<T extends DiscoverFragment> implements Unbinder {
  protected T target;

  public DiscoverFragment_ViewBinding(T target, Finder finder, Object source, Resources res,
      Resources.Theme theme) {
    this.target = target;

    // Each required lookup throws an exception naming the quoted field if the id is missing or the
    // view has the wrong type, so a layout without these ids cannot bind.
    target.mRecyclerViewSearchFilters = finder.findRequiredViewAsType(source, R.id.recyclerView_searchFilters, "field 'mRecyclerViewSearchFilters'", RecyclerView.class);
    target.mTabLayout = finder.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.appbar, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mFragmentView = finder.findRequiredView(source, R.id.container_fragment, "field 'mFragmentView'");
    // The colors are resolved through the theme, so themed color resources give the values for the
    // current theme. These ints stay set after unbind.
    target.mPrimaryTextColor = Utils.getColor(res, theme, R.color.material_copy_primary);
    target.mSecondaryTextColor = Utils.getColor(res, theme, R.color.material_copy_secondary);
    target.mDefaultAccentColor = Utils.getColor(res, theme, R.color.material_theme_experience_background);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerViewSearchFilters = null;
    target.mTabLayout = null;
    target.mAppBarLayout = null;
    target.mFragmentView = null;

    this.target = null;
  }
}
