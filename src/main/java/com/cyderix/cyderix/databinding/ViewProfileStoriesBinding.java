/*
 * Declares the binding for the view_profile_stories layout: 17 public final view references and a
 * protected PagerProfileSummaryViewModel field. The constructor fills each reference once, in
 * parameter order. A concrete subclass supplies the mapped views and implements setViewModel for
 * the field, and getViewModel reads that field back. No inflate or bind helpers are declared here.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.cyderix.cyderix.ui.interactions.viewmodels.PagerProfileSummaryViewModel;
import com.cyderix.cyderix.ui.views.profile.material.ProfileInteractionsView;
import com.cyderix.cyderix.ui.widgets.ProfileImageView;

/**
 * Binding of view_profile_stories: the profile's stories (about, ideal date, perfect match, story)
 * and its interactions view, bound to one PagerProfileSummaryViewModel.
 */
public abstract class ViewProfileStoriesBinding extends ViewDataBinding {
    /**
     * The guidelines are held as references only; nothing in this class moves them.
     */
    public final Guideline bottomMarginGuideline;
    public final Guideline leftMarginGuideline;
    public final Guideline rightMarginGuideline;
    public final Guideline topMarginGuideline;
    public final ImageView imageView;
    public final ProfileImageView profileImage;
    /**
     * Held as a reference only; this class starts no animation.
     */
    public final LottieAnimationView lottieView;
    /**
     * Ideal date, perfect match and story each have a value text and a separate label text.
     */
    public final TextView idealDateTextView;
    public final TextView idealDateLabel;
    public final TextView perfectMatchTextView;
    public final TextView perfectMatchLabel;
    public final TextView storyTextView;
    public final TextView storyLabel;
    public final TextView subtitleView;
    public final TextView aboutTextView;
    /**
     * Typed as a plain View, so any view class in the layout fits.
     */
    public final View messageBoxView;
    public final ProfileInteractionsView interactionsView;
    /**
     * Null until the subclass's setViewModel runs; getViewModel returns it unchanged.
     */
    protected PagerProfileSummaryViewModel viewModel;

    /**
     * Parameter order matches field order exactly, so each argument maps one to one onto a field.
     */
    protected ViewProfileStoriesBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Guideline bottomMarginGuideline, Guideline leftMarginGuideline, Guideline rightMarginGuideline, Guideline topMarginGuideline, ImageView imageView, ProfileImageView profileImage, LottieAnimationView lottieView, TextView idealDateTextView, TextView idealDateLabel, TextView perfectMatchTextView, TextView perfectMatchLabel, TextView storyTextView, TextView storyLabel, TextView subtitleView, TextView aboutTextView, View messageBoxView, ProfileInteractionsView interactionsView) {
        super(bindingComponent, root, localFieldCount);
        this.bottomMarginGuideline = bottomMarginGuideline;
        this.leftMarginGuideline = leftMarginGuideline;
        this.rightMarginGuideline = rightMarginGuideline;
        this.topMarginGuideline = topMarginGuideline;
        this.imageView = imageView;
        this.profileImage = profileImage;
        this.lottieView = lottieView;
        this.idealDateTextView = idealDateTextView;
        this.idealDateLabel = idealDateLabel;
        this.perfectMatchTextView = perfectMatchTextView;
        this.perfectMatchLabel = perfectMatchLabel;
        this.storyTextView = storyTextView;
        this.storyLabel = storyLabel;
        this.subtitleView = subtitleView;
        this.aboutTextView = aboutTextView;
        this.messageBoxView = messageBoxView;
        this.interactionsView = interactionsView;
    }

    /**
     * Abstract: the subclass decides how a new model reaches the views.
     */
    public abstract void setViewModel(PagerProfileSummaryViewModel viewModel);

    public PagerProfileSummaryViewModel getViewModel() {
        return viewModel;
    }
}
