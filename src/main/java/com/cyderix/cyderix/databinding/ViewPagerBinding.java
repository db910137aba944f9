/*
 * Holds typed references to a gallery pager screen's views: the pager, a progress bar, a page
 * indicator, a footer with photo-verified, badge description and learn-more texts, and a verify
 * button. A subclass resolves the views and passes them to the protected constructor, which stores
 * each one in a final field once.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.ui.widgets.ZViewPager;

/**
 * Abstract; the verify-photos binding subclass is one concrete source of these views.
 */
public abstract class ViewPagerBinding extends ViewDataBinding {

    public final Button verifyPhotosButton;

    public final LinearLayout footerLayout;

    public final ConstrainedFrameLayout learnMoreLayout;

    /**
     * Filled from the view whose id is layoutProgress.
     */
    public final ProgressBar progressBar;

    public final TextView badgeDescriptionText;

    public final TextView learnMoreText;

    public final TextView pagerIndicatorText;

    public final TextView photoVerifiedText;

    /**
     * A ZViewPager from the app's widget package, filled from the view whose id is
     * viewPagerGallery.
     */
    public final ZViewPager galleryPager;

    /**
     * Four TextView parameters are adjacent, so argument order decides which text lands in which
     * field; swapping two still compiles but binds the wrong view.
     */
    protected ViewPagerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
        , Button verifyPhotosButton
        , LinearLayout footerLayout
        , ConstrainedFrameLayout learnMoreLayout
        , ProgressBar progressBar
        , TextView badgeDescriptionText
        , TextView learnMoreText
        , TextView pagerIndicatorText
        , TextView photoVerifiedText
        , ZViewPager galleryPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.verifyPhotosButton = verifyPhotosButton;
        this.footerLayout = footerLayout;
        this.learnMoreLayout = learnMoreLayout;
        this.progressBar = progressBar;
        this.badgeDescriptionText = badgeDescriptionText;
        this.learnMoreText = learnMoreText;
        this.pagerIndicatorText = pagerIndicatorText;
        this.photoVerifiedText = photoVerifiedText;
        this.galleryPager = galleryPager;
    }

}
