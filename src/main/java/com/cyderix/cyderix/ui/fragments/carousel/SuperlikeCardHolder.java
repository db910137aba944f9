/*
 * Adapts a MatchCardBindingBase layout to the CardStackContent contract. The constructor gives the
 * binding's headerLayout to the base class, and each getter returns one child of the card for the
 * role the base type asks for: superLikeButton as the like button, photoLayout as the overlay and
 * actionBarLayout as the footer. Callers working through the base type can therefore reach these
 * views without knowing this layout.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.databinding.ActionSheetBinding;
import com.cyderix.cyderix.databinding.MatchCardBindingBase;
import com.cyderix.cyderix.databinding.UserCardBinding;
import com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;

public final class SuperlikeCardHolder extends CardStackContent {

    private final MatchCardBindingBase binding;

    public SuperlikeCardHolder(MatchCardBindingBase mBinding) {
        super(mBinding.headerLayout);
        this.binding = mBinding;
    }

    @Override
    public View getRootView() {
        return binding.getRoot();
    }

    @Override
    public FloatingActionButton getLikeButton() {
        return binding.superLikeButton;
    }

    @Override
    public void bindListener(ActionSheetViewModel listener) {
        binding.setViewModel(listener);
    }

    @Override
    public void bindViewModel(CarouselCardViewModel vm) {
        binding.setCardViewModel(vm);
        // Both the card binding and the binding held by the base class get the same view model, so
        // both layouts read one state; dropping either call leaves that layout without a view
        // model.
        getBinding().setViewModel(vm);
    }

    @Override
    public ActionSheetBinding getOverlayBinding() {
        return binding.photoLayout;
    }

    @Override
    public UserCardBinding getFooterBinding() {
        return binding.actionBarLayout;
    }

    @Override
    public View getSwipeView() {
        return getBinding().loadingContainer;
    }

    @Override
    public FloatingActionButton getPassButton() {
        // The undo button (the content binding's passButton field) is what this holder reports as its pass button.
        return getBinding().passButton;
    }
}
