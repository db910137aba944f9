/*
 * Declares the view references and view-model slot shared by profile screen bindings. The
 * constructor stores ten views handed in by a subclass and passes the observable-field count on to
 * ViewDataBinding. A subclass fills viewModel through setViewModel and reads it back through
 * getViewModel; this class never writes viewModel itself.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.ProfileViewModel;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    // views
    public final com.google.android.material.appbar.AppBarLayout appBar;
    /**
     * Public and final, so callers can reach these views directly but cannot reassign them after
     * construction.
     */
    public final android.widget.ImageButton backButton;
    public final com.alexvasilkov.gestures.views.GestureFrameLayout gestureFrame;
    public final android.widget.ImageView imageFirst;
    public final android.widget.ImageView imageSecond;
    public final androidx.viewpager.widget.ViewPager pager;
    public final android.widget.TextView captionText;
    public final com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView interactionsView;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.view.View interactionsBackground;
    // variables
    protected ProfileViewModel viewModel;

    /**
     * The parameter order differs from the field order (interactionsBackground comes before
     * interactionsView), so subclass casts must follow this signature. ProfileImagesBinding passes
     * 2 for localFieldCount, matching its two observable fields.
     */
    protected ProfileBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , com.google.android.material.appbar.AppBarLayout appBar
            , android.widget.ImageButton backButton
            , com.alexvasilkov.gestures.views.GestureFrameLayout gestureFrame
            , android.widget.ImageView imageFirst
            , android.widget.ImageView imageSecond
            , androidx.viewpager.widget.ViewPager pager
            , android.widget.TextView captionText
            , androidx.appcompat.widget.Toolbar toolbar
            , android.view.View interactionsBackground
            , com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView interactionsView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.appBar = appBar;
        this.backButton = backButton;
        this.gestureFrame = gestureFrame;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.pager = pager;
        this.captionText = captionText;
        this.toolbar = toolbar;
        this.interactionsBackground = interactionsBackground;
        this.interactionsView = interactionsView;
    }
    /**
     * ProfileImagesBinding's implementation stores the model, sets dirty bit 0x4 and requests a
     * rebind.
     */
    public abstract void setViewModel(ProfileViewModel viewModel);
    /**
     * Returns the last model stored by setViewModel, or null before any call.
     */
    public ProfileViewModel getViewModel() {
        return viewModel;
    }
}
