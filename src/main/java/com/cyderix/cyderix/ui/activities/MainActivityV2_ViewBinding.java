/*
 * Ties the V2 main activity's fields to its layout. The constructor looks up each required view by
 * id and casts it to its field's type, hooks three menu views to the activity's click handlers,
 * and loads drawables, colors and one dimension through the given resources and theme. unbind
 * undoes the view part: it nulls the view fields, removes the click listeners and drops the
 * target, so a second call throws. Drawable, color and dimension fields keep their values after
 * unbinding.
 */
package com.cyderix.cyderix.ui.activities;

import android.content.res.Resources;
import com.google.android.material.appbar.AppBarLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.cyderix.cyderix.R;

public class MainActivityV2_ViewBinding<T extends MainActivityV2> implements Unbinder {
  /**
   * The bound activity, which becomes null once unbind has run.
   */
  protected T target;

  /**
   * The clickable views are kept in fields so that unbind can remove their listeners.
   */
  private View menuItemSubOrCoinsView;

  private View menuItemEventsView;

  private View promoteYourselfView;

  public MainActivityV2_ViewBinding(final T target, Finder finder, Object source,
                                    Resources res, Resources.Theme theme) {
    this.target = target;

    View view;
    // A required lookup throws when the id is missing from the layout, and the quoted text names
    // the field in that error.
    target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mToolBar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mCoinsCountTextView = finder.findRequiredViewAsType(source, R.id.text_coin_count, "field 'mCoinsCountTextView'", TextView.class);
    // This view serves both a field and a click handler, so it is found once, cast for the field
    // and kept for the listener.
    view = finder.findRequiredView(source, R.id.menu_item_sub_or_coins, "field 'mMenuItemSubOrCoinsStatus' and method 'onSubOrCoinsClick'");
    target.mMenuItemSubOrCoinsStatus = finder.castView(view, R.id.menu_item_sub_or_coins, "field 'mMenuItemSubOrCoinsStatus'", ImageView.class);
    menuItemSubOrCoinsView = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled,
    // so a double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubOrCoinsClick(v);
      }
    });
    target.mDrawerLayout = finder.findRequiredViewAsType(source, R.id.drawerLayout, "field 'mDrawerLayout'", DrawerLayout.class);
    target.mBottomNavigation = finder.findRequiredViewAsType(source, R.id.bottomNavigation, "field 'mBottomNavigation'", AHBottomNavigation.class);
    target.mTextActionBarTitle = finder.findRequiredViewAsType(source, R.id.text_screenTitle, "field 'mTextActionBarTitle'", TextView.class);
    target.mBottomBarShadow = finder.findRequiredView(source, R.id.bottombar_shadow, "field 'mBottomBarShadow'");
    target.mToolBarShadow = finder.findRequiredView(source, R.id.toolbar_shadow, "field 'mToolBarShadow'");
    target.mLeftNavView = finder.findRequiredViewAsType(source, R.id.navViewLeft, "field 'mLeftNavView'", FrameLayout.class);
    target.mLeftDrawerIconContainer = finder.findRequiredViewAsType(source, R.id.container_leftDrawerIcon, "field 'mLeftDrawerIconContainer'", FrameLayout.class);
    // This view only gets a click handler; no activity field holds it.
    view = finder.findRequiredView(source, R.id.menu_item_events, "method 'openRightDrawer'");
    menuItemEventsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openRightDrawer();
      }
    });
    view = finder.findRequiredView(source, R.id.menu_item_promote_yourself, "method 'onPromoteYourselfClick'");
    promoteYourselfView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPromoteYourselfClick(v);
      }
    });
    // Drawables and colors are resolved through the theme, so themed values apply.
    target.mBackArrowDrawable = Utils.getDrawable(res, theme, R.drawable.ic_back_arrow);
    target.mMenuDrawable = Utils.getDrawable(res, theme, R.drawable.ic_menu);
    target.mBellDrawable = Utils.getDrawable(res, theme, R.drawable.ic_bell);
    target.mPromoteYourselfDrawable = Utils.getDrawable(res, theme, R.drawable.ic_promote);
    target.mZPlusDrawable = Utils.getDrawable(res, theme, R.drawable.ic_z_plus_small);
    target.mCoinsDrawable = Utils.getDrawable(res, theme, R.drawable.ic_coins_menu_item);
    target.mDefaultColorDark = Utils.getColor(res, theme, R.color.material_theme_primary_dark);
    target.mDefaultColor = Utils.getColor(res, theme, R.color.material_theme_primary);
    target.mInvisibilityColor = Utils.getColor(res, theme, R.color.material_theme_purple_300);
    target.mBoostColor = Utils.getColor(res, theme, R.color.material_theme_yellow_500);
    // getDimension returns the value converted to pixels for the current display.
    target.mAppBarLayoutElevation = res.getDimension(R.dimen.app_bar_layout_elevation);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws IllegalStateException, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mAppBarLayout = null;
    target.mToolBar = null;
    target.mCoinsCountTextView = null;
    target.mMenuItemSubOrCoinsStatus = null;
    target.mDrawerLayout = null;
    target.mBottomNavigation = null;
    target.mTextActionBarTitle = null;
    target.mBottomBarShadow = null;
    target.mToolBarShadow = null;
    target.mLeftNavView = null;
    target.mLeftDrawerIconContainer = null;

    // Clearing the listeners stops the views from holding the activity through the anonymous
    // handlers.
    menuItemSubOrCoinsView.setOnClickListener(null);
    menuItemSubOrCoinsView = null;
    menuItemEventsView.setOnClickListener(null);
    menuItemEventsView = null;
    promoteYourselfView.setOnClickListener(null);
    promoteYourselfView = null;

    this.target = null;
  }
}
