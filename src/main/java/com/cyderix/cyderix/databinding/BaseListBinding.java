/*
 * Abstract data-binding base for a refreshable list screen. The screen can show a loading
 * animation, an empty state with an action button, and separate online and offline lists inside a
 * swipe-to-refresh layout. A subclass maps the inflated layout and passes the fourteen views to
 * the constructor. It implements setViewModel to store the view model and request a rebind, and
 * its executeBindings then pushes the model's observable values into these views. Every field is
 * final and non-null, so each view must exist in the layout before construction.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.ui.viewmodel.MutualsViewModel;

public abstract class BaseListBinding extends ViewDataBinding {

    /**
     * Written by the subclass's setViewModel and read once at the start of each executeBindings
     * pass. It may be null; the subclass then binds default values (visibility 0, null text)
     * instead of the model's.
     */
    protected MutualsViewModel viewModel;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final FrameLayout emptyContainer;
    @NonNull
    public final LinearLayout onlineContainer;
    @NonNull
    public final LinearLayout offlineContainer;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final RecyclerView onlineList;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final FrameLayout loadingContainer;
    @NonNull
    public final LottieAnimationView loadingAnimation;
    @NonNull
    public final SwipeRefreshLayout refreshLayout;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView descriptionText;
    @NonNull
    public final TextView countText;

    /**
     * count is the number of observable fields the subclass tracks. ListScreenBinding passes 10,
     * which matches its local field ids 0 to 9.
     */
    protected BaseListBinding(@NonNull final DataBindingComponent component,
                              @NonNull final View holder,
                              int count,
                              @NonNull final Button actionButton,
                              @NonNull final FrameLayout emptyContainer,
                              @NonNull final LinearLayout onlineContainer,
                              @NonNull final LinearLayout offlineContainer,
                              @NonNull final RecyclerView list,
                              @NonNull final RecyclerView onlineList,
                              @NonNull final NestedScrollView scrollView,
                              @NonNull final FrameLayout loadingContainer,
                              @NonNull final LottieAnimationView loadingAnimation,
                              @NonNull final SwipeRefreshLayout refreshLayout,
                              @NonNull final TextView emptyText,
                              @NonNull final TextView titleText,
                              @NonNull final TextView descriptionText,
                              @NonNull final TextView countText
    )
    {
        super(component, holder, count);
        this.actionButton = actionButton;
        this.emptyContainer = emptyContainer;
        this.onlineContainer = onlineContainer;
        this.offlineContainer = offlineContainer;
        this.list = list;
        this.onlineList = onlineList;
        this.scrollView = scrollView;
        this.loadingContainer = loadingContainer;
        this.loadingAnimation = loadingAnimation;
        this.refreshLayout = refreshLayout;
        this.emptyText = emptyText;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
        this.countText = countText;
    }
    /**
     * Implementations store the model, mark it dirty and request a rebind, so the next
     * executeBindings pass re-reads every value from it and re-registers its observables.
     */
    public abstract void setViewModel(@Nullable MutualsViewModel viewModel);

}
