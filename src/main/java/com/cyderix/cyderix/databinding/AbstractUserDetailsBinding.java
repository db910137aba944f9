/*
 * Abstract holder for a user details layout, all positioned against three guidelines. It holds a
 * user image, five photo views, auto-fitting text views for name, age, city, height, occupation
 * and education, two buttons, a loading bar, two overlay views and a divider. Besides the views it
 * carries a nullable UpsellViewModel that a subclass stores through setPresenter. Unlike
 * AbstractAnimatedListBinding there is no getter, so code outside a subclass cannot read the
 * presenter back from the binding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.fragments.dialogs.UpsellViewModel;

public abstract class AbstractUserDetailsBinding extends ViewDataBinding  {

    /**
     * Protected and nullable. It is set only through a subclass's setPresenter and stays null
     * until that runs.
     */
    @Nullable
    protected UpsellViewModel presenter;
    @NonNull
    public final android.widget.Button primaryButton;
    @NonNull
    public final android.widget.Button secondaryButton;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline topGuideline;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline startGuideline;
    @NonNull
    public final androidx.constraintlayout.widget.Guideline endGuideline;
    /**
     * The five photo views are separate fields rather than a list, so code that fills them must
     * address each one by name.
     */
    @NonNull
    public final android.widget.ImageView photoOne;
    @NonNull
    public final android.widget.ImageView photoTwo;
    @NonNull
    public final android.widget.ImageView photoThree;
    @NonNull
    public final android.widget.ImageView photoFour;
    @NonNull
    public final android.widget.ImageView photoFive;
    @NonNull
    public final com.cyderix.cyderix.ui.widgets.MaterialUserImageView userImage;
    @NonNull
    public final android.widget.ProgressBar loadingBar;
    @NonNull
    public final me.grantland.widget.AutofitTextView nameText;
    @NonNull
    public final me.grantland.widget.AutofitTextView ageText;
    @NonNull
    public final me.grantland.widget.AutofitTextView cityText;
    @NonNull
    public final me.grantland.widget.AutofitTextView heightText;
    @NonNull
    public final me.grantland.widget.AutofitTextView occupationText;
    @NonNull
    public final me.grantland.widget.AutofitTextView educationText;
    /**
     * These are plain View references, so only generic View calls such as visibility or alpha are
     * available without a cast.
     */
    @NonNull
    public final android.view.View overlayOne;
    @NonNull
    public final android.view.View overlayTwo;
    @NonNull
    public final android.view.View divider;

    /**
     * Twenty-one view arguments follow the three the parent needs. A subclass must pass them in
     * exactly this order, because neighbouring parameters share types and a swap would still
     * compile.
     */
    protected AbstractUserDetailsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.Button primaryButton
        , android.widget.Button secondaryButton
        , androidx.constraintlayout.widget.Guideline topGuideline
        , androidx.constraintlayout.widget.Guideline startGuideline
        , androidx.constraintlayout.widget.Guideline endGuideline
        , android.widget.ImageView photoOne
        , android.widget.ImageView photoTwo
        , android.widget.ImageView photoThree
        , android.widget.ImageView photoFour
        , android.widget.ImageView photoFive
        , com.cyderix.cyderix.ui.widgets.MaterialUserImageView userImage
        , android.widget.ProgressBar loadingBar
        , me.grantland.widget.AutofitTextView nameText
        , me.grantland.widget.AutofitTextView ageText
        , me.grantland.widget.AutofitTextView cityText
        , me.grantland.widget.AutofitTextView heightText
        , me.grantland.widget.AutofitTextView occupationText
        , me.grantland.widget.AutofitTextView educationText
        , android.view.View overlayOne
        , android.view.View overlayTwo
        , android.view.View divider
    ) {
        // The count passed here sizes the parent's observable-registration slots for whatever the
        // subclass's presenter exposes.
        super(bindingComponent, root_, localFieldCount);
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
        this.topGuideline = topGuideline;
        this.startGuideline = startGuideline;
        this.endGuideline = endGuideline;
        this.photoOne = photoOne;
        this.photoTwo = photoTwo;
        this.photoThree = photoThree;
        this.photoFour = photoFour;
        this.photoFive = photoFive;
        this.userImage = userImage;
        this.loadingBar = loadingBar;
        this.nameText = nameText;
        this.ageText = ageText;
        this.cityText = cityText;
        this.heightText = heightText;
        this.occupationText = occupationText;
        this.educationText = educationText;
        this.overlayOne = overlayOne;
        this.overlayTwo = overlayTwo;
        this.divider = divider;
    }
    /**
     * Abstract so each subclass decides which dirty bits a new presenter sets. Null is accepted
     * per the annotation.
     */
    public abstract void setPresenter(@Nullable UpsellViewModel presenter);

}
