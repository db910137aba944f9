/*
 * Declares the views of the profile interactions layout and two view models as fields for a
 * subclass to fill. The constructor stores every view and registers the two included layouts as
 * contained bindings, so they are rebound together with this one. Both view models stay null until
 * a subclass implements the abstract setters and stores them.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.ui.interactions.viewmodels.DetailViewModel;
import com.cyderix.cyderix.ui.interactions.viewmodels.UserCardViewModel;
import com.cyderix.cyderix.ui.widgets.CenteredHorizontalRecyclerView;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

public abstract class ProfileInteractionsViewBinding extends ViewDataBinding {

    public final MaterialUserImageView avatarImage;
    public final MaterialUserImageView avatarImageSmall;
    public final View backgroundView;
    public final ImageView badgeImage;
    public final TextView actionText;
    public final ConstraintLayout contentLayout;
    public final TextView countText;
    public final ConstraintLayout containerLayout;
    public final LottieAnimationView emptyAnimation;
    /**
     * These two are bindings of included layouts, not plain views; the views inside them are
     * reached through their own fields.
     */
    public final ImageTextBinding footerInclude;
    public final ViewInteractionsMessageBoxBinding headerInclude;
    public final ImageView headerImage;
    public final ImageView iconImage;
    public final LottieAnimationView loadingAnimation;
    public final View overlayView;
    public final FloatingActionButton primaryFab;
    public final CenteredHorizontalRecyclerView recyclerView;
    public final FloatingActionButton secondaryFab;
    public final TextView statusText;
    public final TextView subtitleText;
    public final TextView titleText;
    /**
     * Protected so that a subclass's setters can write them; nothing in this class reads them.
     */
    protected DetailViewModel primaryViewModel;
    protected UserCardViewModel secondaryViewModel;

    /**
     * Parameter order differs from field order, and three parameters feed fields with other names:
     * purchaseTitleText goes to countText, potentialText to statusText and contentBackgroundLayout
     * to containerLayout.
     */
    protected ProfileInteractionsViewBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, View backgroundView, ImageView iconImage, FloatingActionButton primaryFab, FloatingActionButton secondaryFab, ImageView headerImage, MaterialUserImageView avatarImage, ImageView badgeImage, MaterialUserImageView avatarImageSmall, ViewInteractionsMessageBoxBinding headerInclude, ImageTextBinding footerInclude, ConstraintLayout contentLayout, LottieAnimationView loadingAnimation, LottieAnimationView emptyAnimation, CenteredHorizontalRecyclerView recyclerView, View overlayView, TextView titleText, TextView subtitleText, TextView actionText, TextView purchaseTitleText, TextView potentialText, ConstraintLayout contentBackgroundLayout) {
        super(bindingComponent, root, localFieldCount);
        this.backgroundView = backgroundView;
        this.iconImage = iconImage;
        this.primaryFab = primaryFab;
        this.secondaryFab = secondaryFab;
        this.headerImage = headerImage;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.avatarImageSmall = avatarImageSmall;
        this.headerInclude = headerInclude;
        // Must come after the assignment, since it registers the included binding just stored;
        // without it the included layout is left out of this binding's rebinds.
        setContainedBinding(this.headerInclude);
        this.footerInclude = footerInclude;
        setContainedBinding(this.footerInclude);
        this.contentLayout = contentLayout;
        this.loadingAnimation = loadingAnimation;
        this.emptyAnimation = emptyAnimation;
        this.recyclerView = recyclerView;
        this.overlayView = overlayView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.actionText = actionText;
        this.countText = purchaseTitleText;
        this.statusText = potentialText;
        this.containerLayout = contentBackgroundLayout;
    }

    /**
     * Each model has its own setter, so either one can be set or swapped without the other; both
     * start as null.
     */
    public abstract void setPrimaryViewModel(DetailViewModel detailViewModel);

    public abstract void setSecondaryViewModel(UserCardViewModel userCardViewModel);
}
