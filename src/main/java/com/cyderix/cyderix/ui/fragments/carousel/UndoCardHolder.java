/*
 * Adapts an AbstractCarouselBinding to the CardStackContent contract, handing the playContent
 * binding to the base class and mapping each role the base asks for to a child of this layout:
 * vipContent as the overlay, emptyAction as the footer, tertiaryButton as the like button and
 * maybeFrame as the swipe view.
 */
package com.cyderix.cyderix.ui.fragments.carousel;

import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.databinding.AbstractCarouselBinding;
import com.cyderix.cyderix.databinding.ActionSheetBinding;
import com.cyderix.cyderix.databinding.UserCardBinding;
import com.cyderix.cyderix.ui.viewmodel.ActionSheetViewModel;
import com.cyderix.cyderix.ui.carousel.CarouselCardViewModel;

public final class UndoCardHolder extends CardStackContent {
    private final AbstractCarouselBinding binding;

    public UndoCardHolder(AbstractCarouselBinding mBinding) {
        super(mBinding.playContent);
        this.binding = mBinding;
    }

    @Override
    public ActionSheetBinding getOverlayBinding() {
        return binding.vipContent;
    }

    @Override
    public UserCardBinding getFooterBinding() {
        return binding.emptyAction;
    }

    @Override
    public View getRootView() {
        return binding.getRoot();
    }

    @Override
    public FloatingActionButton getLikeButton() {
        return binding.tertiaryButton;
    }

    @Override
    public FloatingActionButton getPassButton() {
        // The undo fab (fabAction) is reported as the pass button here.
        return binding.fabAction;
    }

    @Override
    public View getSwipeView() {
        return binding.maybeFrame;
    }

    @Override
    public void bindListener(ActionSheetViewModel listener) {
        binding.setListener(listener);
    }

    @Override
    public void bindViewModel(CarouselCardViewModel vm) {
        binding.setViewModel(vm);
        // The same view model goes to this layout's binding and to the one the base class holds,
        // so the outer screen and its play content read one state; the listener from bindListener
        // reaches only the outer binding.
        getBinding().setViewModel(vm);
    }
}
