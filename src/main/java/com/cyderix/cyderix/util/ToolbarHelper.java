/*
 * Styles an activity's toolbar as its up-enabled action bar and keeps its title in step with the
 * top fragment. setupToolbar installs the toolbar, tints its navigation icon, sets colors and
 * routes the navigation click to the activity's back handling. It also listens to back stack
 * changes and sets the title from the top BaseFragment. setStatusBarColor colors the status bar
 * through the drawer on API 21 and later, and paints the app bar and toolbar instead on older
 * versions.
 */
package com.cyderix.cyderix.util;

import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.util.FragmentUtils;

public class ToolbarHelper {

    public static void setStatusBarColor(DrawerLayout drawerLayout, AppBarLayout appBarLayout, Toolbar toolbar, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawerLayout.setStatusBarBackgroundColor(color);

        } else {
            appBarLayout.setBackgroundColor(color);
            toolbar.setBackgroundColor(color);
        }
    }

    public static void setupToolbar(final AppCompatActivity activity, Toolbar toolbar,
                                    int toolbarBackgroundColorResId, int statusBarBackgroundColorResId, int navIconColorResId) {
        // This must run first, because getSupportActionBar returns the toolbar-backed bar only
        // after this call.
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        // Tinting comes after setDisplayHomeAsUpEnabled, which is what gives the toolbar its
        // navigation icon.
        toolbar.getNavigationIcon().setColorFilter(ContextCompat.getColor(activity, navIconColorResId), PorterDuff.Mode.SRC_ATOP);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(statusBarBackgroundColorResId));
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, toolbarBackgroundColorResId));

        // Set up navigation and title callbacks
        toolbar.setNavigationOnClickListener(v -> goBack(activity, v));
        // Each call to setupToolbar adds another listener to the fragment manager.
        activity.getSupportFragmentManager().addOnBackStackChangedListener(() -> updateTitle(activity, actionBar));
        // Recreated (the screen turned), the restored screens change no back stack: the top one names the toolbar now.
        updateTitle(activity, actionBar);

        toolbar.setVisibility(View.VISIBLE);
    }

    private static void goBack(AppCompatActivity activity, View v) {
        activity.onBackPressed();
    }

    private static void updateTitle(AppCompatActivity activity, ActionBar actionBar) {
        Fragment fragment = FragmentUtils.getTopFragment(activity.getSupportFragmentManager());
        // A top fragment that is not a BaseFragment, or no fragment at all, leaves the title
        // unchanged.
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            actionBar.setTitle(baseFragment.getResult());
        }
    }
}
