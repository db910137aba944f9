/*
 * Abstract holder for the views fragment's layout: an included EmptyStateBinding, two guidelines,
 * containers, a loading ProgressBar, a LottieAnimationView, two count TextViews and a
 * RecyclerViewPager. A subclass passes them to the constructor once; each is stored in a public
 * final field, and the empty-state binding is also registered as a contained binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

public abstract class ViewsFragmentBinding extends ViewDataBinding {
    public final EmptyStateBinding emptyState;

    public final Guideline guidelineLeft;
    public final Guideline guidelineRight;
    public final LinearLayout container;
    public final FrameLayout viewFragmentLayout;
    /**
     * Arguments are matched by position; the TextView pair comes as newViewsCount then
     * totalViewsCount, so swapping them compiles but shows each count in the other view.
     */
    protected ViewsFragmentBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
                                   , LinearLayout container
                                   , EmptyStateBinding emptyState
                                   , Guideline guidelineLeft
                                   , Guideline guidelineRight
                                   , FrameLayout viewFragmentLayout,
                                   ProgressBar viewsLoadingBar, LottieAnimationView loadingMoreAnimation,
                                   TextView newViewsCount, TextView totalViewsCount, RecyclerViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.emptyState = emptyState;
        // Makes emptyState's rebind requests pass through this binding, which the subclass relies
        // on when it runs executeBindingsOn(emptyState).
        setContainedBinding(this.emptyState);
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.viewFragmentLayout = viewFragmentLayout;
        this.viewsLoadingBar = viewsLoadingBar;
        this.loadingMoreAnimation = loadingMoreAnimation;
        this.totalViewsCount = totalViewsCount;
        this.newViewsCount = newViewsCount;
        this.viewPager = viewPager;
    }

    /**
     * These fields are declared after the constructor but are still final and assigned exactly
     * once there.
     */
    public final LottieAnimationView loadingMoreAnimation;
    public final ProgressBar viewsLoadingBar;
    public final RecyclerViewPager viewPager;
    public final TextView totalViewsCount;

    public final TextView newViewsCount;
}
