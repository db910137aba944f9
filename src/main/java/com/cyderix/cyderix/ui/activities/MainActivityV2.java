package com.cyderix.cyderix.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.material.appbar.AppBarLayout;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.DrawerItem;
import com.cyderix.cyderix.data.events.EventType;
import com.cyderix.cyderix.data.events.NavigationSection;
import com.cyderix.cyderix.data.managers.SessionManager;
import com.cyderix.cyderix.data.objects.json.Ping;
import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.databinding.MainActivityBinding;
import com.cyderix.cyderix.events.DrawerEvent;
import com.cyderix.cyderix.ui.fragments.BaseFragment;
import com.cyderix.cyderix.ui.fragments.dialogs.PromoteFragment;
import com.cyderix.cyderix.ui.fragments.notifications.NotificationsFragment;
import com.cyderix.cyderix.ui.views.NavigationDrawerView;

import com.cyderix.zaframework.core.events.Event;

import butterknife.ButterKnife;

import org.greenrobot.eventbus.EventBus;

/**
 * The main screen of the app: a toolbar, the navigation drawer on the left, the events drawer on
 * the right, the current section in the main container and screens opened above it in the
 * overlay container.
 */
public class MainActivityV2 extends MainActivityBase implements BaseFragment.ResultCallback2 {

    AppBarLayout mAppBarLayout;
    Toolbar mToolBar;
    TextView mCoinsCountTextView;
    ImageView mMenuItemSubOrCoinsStatus;
    DrawerLayout mDrawerLayout;
    AHBottomNavigation mBottomNavigation;
    TextView mTextActionBarTitle;
    View mBottomBarShadow;
    View mToolBarShadow;
    FrameLayout mLeftNavView;
    FrameLayout mLeftDrawerIconContainer;

    Drawable mBackArrowDrawable;
    Drawable mMenuDrawable;
    Drawable mBellDrawable;
    Drawable mPromoteYourselfDrawable;
    Drawable mZPlusDrawable;
    Drawable mCoinsDrawable;
    int mDefaultColorDark;
    int mDefaultColor;
    int mInvisibilityColor;
    int mBoostColor;
    float mAppBarLayoutElevation;

    private static final String STATE_DRAWER_ITEM = "MainActivityV2.STATE_DRAWER_ITEM";

    private MainActivityBinding binding;
    private NavigationDrawerView navigationDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main_v2);
        binding.setMainActivity(this);
        // The binding's listeners go on now, so the toolbar items keep ButterKnife's (the bell opens the events).
        binding.executePendingBindings();
        ButterKnife.bind(this);

        setSupportActionBar(mToolBar);
        // The screens name the toolbar in its title view (onResult), not the action bar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The navigation menu lies in the left drawer; the toolbar's menu icon tells the screens (SmartPick closes its tips) and opens it.
        mLeftNavView.addView(navigationDrawer = new NavigationDrawerView(this));
        mLeftDrawerIconContainer.setOnClickListener(view -> {
            notifyRefreshListeners();
            mDrawerLayout.openDrawer(GravityCompat.START);
        });
        // The screens in the drawers hear when a drawer opens or closes (the events list marks
        // its events seen on opening).
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                EventBus.getDefault().post(new DrawerEvent(true, ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity));
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                EventBus.getDefault().post(new DrawerEvent(false, ((DrawerLayout.LayoutParams) drawerView.getLayoutParams()).gravity));
            }
        });

        if (savedInstanceState == null) {
            replaceFragment(R.id.eventFragmentContainer, new NotificationsFragment());
            // The section a launch request names is shown by MainActivityBase; otherwise Search.
            if (!hasPendingNavigation()) {
                showSection(NavigationSection.Search, false, null);
            }
        } else {
            // Recreated: the screens the fragment manager restored are the section and the screen on top that Back closes.
            currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.mainFragmentContainer);
            Fragment overlay = getSupportFragmentManager().findFragmentById(R.id.overlayFragmentContainer);
            // a closed screen on top stays in the back stack, where the search finds it too
            overlayFragment = overlay != null && overlay.isAdded() ? (BaseFragment) overlay : null;
            // The menu's selected row, whose tap opens nothing, is the one of the section restored.
            DrawerItem selected = (DrawerItem) savedInstanceState.getSerializable(STATE_DRAWER_ITEM);
            if (selected != null) {
                navigationDrawer.setSelectedItem(selected);
            }
            // The restored screens name the toolbar again, the one on top last.
            for (BaseFragment restored : new BaseFragment[] {currentFragment, overlayFragment}) {
                if (restored != null) {
                    restored.setResultCallback(this);
                    onResult(restored.getResult());
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(STATE_DRAWER_ITEM, navigationDrawer.getSelectedItem());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        addLifecycleListener(CyderixApplication.getInstance().getUserSession());
        showStoreItem();
    }

    @Override
    public void onEvent(Event event) {
        super.onEvent(event);
        if (event.getType() == EventType.SESSION_PING_MODIFIED) {
            showStoreItem();
        }
    }

    /**
     * The toolbar's store item follows the ping: a subscriber sees the coins and their count, the
     * others Z+ (it opens the subscription store).
     */
    private void showStoreItem() {
        Ping ping = subscribersPing();
        mMenuItemSubOrCoinsStatus.setImageDrawable(ping != null ? mCoinsDrawable : mZPlusDrawable);
        mCoinsCountTextView.setText(ping != null && ping.getCoinCount() != null ? String.valueOf(ping.getCoinCount()) : "");
    }

    /** The login's ping when the member subscribes, otherwise null. */
    private static Ping subscribersPing() {
        SessionManager session = CyderixApplication.getInstance().getUserSession();
        Ping ping = session == null ? null : session.getPing();
        return ping != null && ping.getIsSubscriber() == Boolean.TRUE ? ping : null;
    }

    /**
     * A screen shown here names the toolbar.
     */
    @Override
    public void onResult(String result) {
        mTextActionBarTitle.setText(result);
    }

    /**
     * The drawer's selected row follows the section shown however it was opened (the events, a screen's button): the
     * selected row's tap opens nothing.
     */
    @Override
    public void showSection(NavigationSection section, boolean userInitiated, Bundle extras) {
        super.showSection(section, userInitiated, extras);
        if (section.getDrawerItem() != null) {
            navigationDrawer.setSelectedItem(section.getDrawerItem());
        } else if (section == NavigationSection.Profile || section == NavigationSection.Settings) {
            // the own profile (the drawer's photo) and Settings (its link) have no row: none stays marked, so each row opens its section
            navigationDrawer.setSelectedItem(null);
        }
    }

    @Override
    protected void showFragment(BaseFragment baseFragment) {
        baseFragment.setResultCallback(this);
        super.showFragment(baseFragment);
    }

    @Override
    public void showOverlay(BaseFragment fragment) {
        fragment.setResultCallback(this);
        super.showOverlay(fragment);
    }

    /**
     * The section under a closed overlay names the toolbar again (a section being replaced may be gone already).
     */
    @Override
    public void closeOverlay() {
        super.closeOverlay();
        if (currentFragment != null && currentFragment.isAdded()) {
            onResult(currentFragment.getResult());
        }
    }

    /**
     * Opens the events drawer.
     */
    public void openRightDrawer() {
        mDrawerLayout.openDrawer(GravityCompat.END);
    }

    /**
     * The toolbar's store item: subscribers go to the coin store, the others to the subscription
     * store.
     */
    public void onSubOrCoinsClick(View view) {
        if (subscribersPing() != null) {
            launchCoinStore(UpsellPlacement.TOP_NAVIGATION, null);
        } else {
            launchSubscriptionStore(UpsellPlacement.TOP_NAVIGATION, false);
        }
    }

    public void onPromoteYourselfClick(View view) {
        showPopover(new PromoteFragment());
    }

    /**
     * The invisibility overlay was tapped: the screens that show the invisible mode refresh.
     */
    public void broadcastInvisibilityMode() {
        refreshInvisibleMode();
    }

    @Override
    protected void closeDrawerView(View drawerView) {
        if (mDrawerLayout == null) {
            return;
        }
        if (drawerView == null) {
            mDrawerLayout.closeDrawers();
        } else {
            mDrawerLayout.closeDrawer(drawerView);
        }
    }

    @Override
    protected boolean handleBackPressed() {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
            if (mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
                mDrawerLayout.closeDrawer(GravityCompat.END);
                return true;
            }
        }
        // a screen on top that closed itself (a profile after a block) is gone from its container
        if (overlayFragment != null && overlayFragment.isAdded()) {
            if (overlayFragment.isActive() && overlayFragment.handleBackPressed()) {
                return true;
            }
            closeOverlay();
            return true;
        }
        return super.handleBackPressed();
    }
}
