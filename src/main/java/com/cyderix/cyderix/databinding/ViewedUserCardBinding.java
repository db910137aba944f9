/*
 * Abstract data-binding base for a viewed-user card. It keeps final references to eighteen views,
 * among them three buttons, a floating action button, image views, text views and layouts, all set
 * once by a subclass constructor. It also holds a UserCardViewHolder that a subclass stores
 * through setViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.ui.searchcards.UserCardViewHolder;

public abstract class ViewedUserCardBinding extends ViewDataBinding {
    public final Button mButtonPrimary;
    public final Button mButtonSecondary;
    public final Button mButtonTertiary;
    public final View mCardDetails;
    public final FloatingActionButton mFab;
    public final ImageView mDefaultImage;
    public final ImageView mOnlineIndicator;
    public final ImageView mImageOne;
    public final ImageView mImageTwo;
    public final LinearLayout mPhotoRequest;
    public final ConstraintLayout mViewContainer;
    public final View mNewViewHint;
    public final ProgressBar mProgressBar;
    public final TextView mNewViewTag;
    public final TextView mRequestImageDescription;
    public final TextView mNameText;
    public final TextView mViewedAtTimestamp;
    public final LinearLayout mUserDetailsContainer;
    /**
     * Protected so that the subclass's setViewModel can assign it and its executeBindings and
     * onViewClicked can read it.
     */
    protected UserCardViewHolder mViewModel;

    /**
     * localFieldCount goes straight to ViewDataBinding; the eighteen view arguments are assigned
     * in the order they are declared.
     */
    protected ViewedUserCardBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount, Button buttonPrimary, Button buttonSecondary, Button buttonTertiary, View cardDetails, FloatingActionButton fab, ImageView defaultImage, ImageView onlineIndicator, ImageView imageOne, ImageView imageTwo, LinearLayout photoRequest, ConstraintLayout viewContainer, View newViewHint, ProgressBar progressBar, TextView newViewTag, TextView requestImageDescription, TextView nameText, TextView viewedAtTimestamp, LinearLayout userDetailsContainer) {
        super(bindingComponent, root, localFieldCount);
        this.mButtonPrimary = buttonPrimary;
        this.mButtonSecondary = buttonSecondary;
        this.mButtonTertiary = buttonTertiary;
        this.mCardDetails = cardDetails;
        this.mFab = fab;
        this.mDefaultImage = defaultImage;
        this.mOnlineIndicator = onlineIndicator;
        this.mImageOne = imageOne;
        this.mImageTwo = imageTwo;
        this.mPhotoRequest = photoRequest;
        this.mViewContainer = viewContainer;
        this.mNewViewHint = newViewHint;
        this.mProgressBar = progressBar;
        this.mNewViewTag = newViewTag;
        this.mRequestImageDescription = requestImageDescription;
        this.mNameText = nameText;
        this.mViewedAtTimestamp = viewedAtTimestamp;
        this.mUserDetailsContainer = userDetailsContainer;
    }

    /**
     * Implemented by ViewedUserCardBindingImpl, which stores the value in mViewModel and schedules
     * a rebind.
     */
    public abstract void setViewModel(UserCardViewHolder viewModel);
}
