/*
 * Holds direct references to the views of the activity_main_v2 layout: the app bar and toolbar,
 * two title texts, the drawer with its left and right navigation views, and the content, side and
 * bottom frames and overlays. It also holds the activity that is passed in through
 * setMainActivity. A concrete subclass supplies every view to the protected constructor and
 * implements setMainActivity. Callers get an instance from either inflate method and read the
 * public fields instead of looking views up by id.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.activities.MainActivityV2;

import me.grantland.widget.AutofitTextView;

public abstract class MainActivityBinding extends ViewDataBinding {
    public final AppBarLayout appBarLayout;
    public final View topView;
    public final View bottomView;
    public final FrameLayout contentFrame;
    public final LinearLayout contentLayout;
    public final DrawerLayout drawerLayout;
    public final FrameLayout leftFrame;
    public final FrameLayout rightFrame;
    public final View leftOverlay;
    public final View rightOverlay;
    public final ImageView avatarImage;
    public final NavigationView leftNavigationView;
    public final NavigationView rightNavigationView;
    public final FrameLayout bottomFrame;
    public final TextView titleText;
    public final AutofitTextView autofitTitleText;
    public final Toolbar toolbar;
    public final View footerView;
    /**
     * Stays null until the subclass stores the activity given to setMainActivity, because the
     * constructor never assigns it.
     */
    protected MainActivityV2 mMainActivity;
    /**
     * Stores each view reference once. localFieldCount is passed to ViewDataBinding as the number
     * of observable slots that the subclass tracks.
     */
    protected MainActivityBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , AppBarLayout appBarLayout
        , View topView
        , View bottomView
        , FrameLayout contentFrame
        , LinearLayout contentLayout
        , DrawerLayout drawerLayout
        , FrameLayout leftFrame
        , FrameLayout rightFrame
        , View leftOverlay
        , View rightOverlay
        , ImageView avatarImage
        , NavigationView leftNavigationView
        , NavigationView rightNavigationView
        , FrameLayout bottomFrame
        , TextView titleText
        , AutofitTextView autofitTitleText
        , Toolbar toolbar
        , View footerView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.appBarLayout = appBarLayout;
        this.topView = topView;
        this.bottomView = bottomView;
        this.contentFrame = contentFrame;
        this.contentLayout = contentLayout;
        this.drawerLayout = drawerLayout;
        this.leftFrame = leftFrame;
        this.rightFrame = rightFrame;
        this.leftOverlay = leftOverlay;
        this.rightOverlay = rightOverlay;
        this.avatarImage = avatarImage;
        this.leftNavigationView = leftNavigationView;
        this.rightNavigationView = rightNavigationView;
        this.bottomFrame = bottomFrame;
        this.titleText = titleText;
        this.autofitTitleText = autofitTitleText;
        this.toolbar = toolbar;
        this.footerView = footerView;
    }
    public abstract void setMainActivity(MainActivityV2 mainActivity);

    /**
     * Uses the library's default binding component, so a caller without a custom component needs
     * only the inflater.
     */
    public static MainActivityBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and attachToRoot false, so the root of the returned binding is
     * detached and the caller must place it, for example as the activity content view. The cast
     * assumes this layout resolves to this binding type.
     */
    public static MainActivityBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return (MainActivityBinding)DataBindingUtil
            .inflate(inflater, R.layout.activity_main_v2, null, false, bindingComponent);
    }
}
