/*
 * Declares the views of the profile pager layout and a presenter field, and offers two static
 * inflate entry points. The overload without a component uses the library's default component and
 * delegates to the one that takes a component. That overload inflates the layout through
 * DataBindingUtil and casts the result. The presenter is read through getViewModel and written
 * through an abstract setter that a subclass implements.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfilePresenter;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.cyderix.cyderix.ui.widgets.ZCardView;

public abstract class ProfilePagerViewBinding extends ViewDataBinding {

    public final View backgroundView;
    public final ImageButton backButton;
    public final RecyclerView photosRecycler;
    public final ZCardView card;
    public final ImageView coverImage;
    public final TextView nameText;
    public final FrameLayout container;
    public final RecyclerView interactionsRecycler;
    public final ConstraintLayout rootLayout;
    /**
     * A custom view held directly, not an included binding, so it is not registered as a contained
     * binding.
     */
    public final ProfileInteractionsView interactionsView;
    public final TextView locationText;
    public final LottieAnimationView loadingAnimation;
    public final View divider;
    public final ImageView iconImage;
    public final TextView ageText;
    public final View shadowView;
    /**
     * Stays null until a subclass's setViewModel stores a presenter, so getViewModel can return
     * null before that.
     */
    protected PagerProfilePresenter viewModel;

    /**
     * Arguments arrive in an order different from the field order; each one is stored exactly
     * once, since the fields are final.
     */
    protected ProfilePagerViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageButton backButton, ImageView coverImage, ImageView iconImage, ZCardView card, View divider, LottieAnimationView loadingAnimation, RecyclerView photosRecycler, RecyclerView interactionsRecycler, TextView nameText, TextView ageText, TextView locationText, View backgroundView, FrameLayout container, ProfileInteractionsView interactionsView, View shadowView, ConstraintLayout rootLayout) {
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.coverImage = coverImage;
        this.iconImage = iconImage;
        this.card = card;
        this.divider = divider;
        this.loadingAnimation = loadingAnimation;
        this.photosRecycler = photosRecycler;
        this.interactionsRecycler = interactionsRecycler;
        this.nameText = nameText;
        this.ageText = ageText;
        this.locationText = locationText;
        this.backgroundView = backgroundView;
        this.container = container;
        this.interactionsView = interactionsView;
        this.shadowView = shadowView;
        this.rootLayout = rootLayout;
    }

    public PagerProfilePresenter getViewModel() {
        return this.viewModel;
    }

    public abstract void setViewModel(PagerProfilePresenter profilePresenter);

    public static ProfilePagerViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Same as the overload below, using DataBindingUtil's default component, which is null
        // unless the app has set one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ProfilePagerViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // The cast holds only if the binding the library creates for profile_pager_view is this
        // type or a subclass of it; otherwise a ClassCastException is thrown. With attachToRoot
        // true, the inflated view is added to root.
        return (ProfilePagerViewBinding) DataBindingUtil.inflate(inflater, R.layout.profile_pager_view, root, attachToRoot, bindingComponent);
    }
}
