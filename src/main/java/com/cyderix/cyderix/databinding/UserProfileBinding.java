/*
 * Declares 31 public final view handles for a user profile screen. They cover back, done and close
 * buttons, an avatar image and badge, a user photo, content and overlay frames, five linear
 * layouts and a scroll view. There are also text views for name, age, location, about, interests,
 * headline, tagline, gender, occupation and education, plus divider, separator and spacer views.
 * The class keeps no other state. A subclass finds the views and passes them through the protected
 * constructor, which forwards the root and field count to ViewDataBinding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.UserImageView;

public abstract class UserProfileBinding extends ViewDataBinding {
    /**
     * backButton and closeButton are ImageButtons, while doneButton is a plain Button.
     */
    public final ImageButton backButton;
    public final Button doneButton;
    public final ImageButton closeButton;
    public final View topDivider;
    public final View bottomDivider;
    /**
     * avatarImage and avatarBadge are plain ImageViews, separate from userPhoto, which uses the
     * app's UserImageView widget.
     */
    public final ImageView avatarImage;
    public final ImageView avatarBadge;
    public final FrameLayout contentFrame;
    public final FrameLayout overlayFrame;
    public final LinearLayout infoLayout;
    public final LinearLayout detailsLayout;
    public final LinearLayout actionsLayout;
    public final LinearLayout footerLayout;
    public final LinearLayout headerLayout;
    /**
     * The seven plain View handles (two dividers, three separators, two spacers) are typed only as
     * View and carry no subclass API.
     */
    public final View firstSeparator;
    public final View secondSeparator;
    public final View thirdSeparator;
    public final ScrollView scrollView;
    public final TextView nameText;
    public final TextView ageText;
    public final TextView locationText;
    public final TextView aboutText;
    public final TextView interestsText;
    public final TextView headlineText;
    public final TextView taglineText;
    public final TextView genderText;
    public final TextView occupationText;
    public final TextView educationText;
    public final UserImageView userPhoto;
    public final View bottomSpacer;
    public final View topSpacer;

    /**
     * Parameters appear in the same order as the field declarations, ending with userPhoto,
     * bottomSpacer, topSpacer. Ten are TextView, seven are View and five are LinearLayout. Two
     * arguments of the same type in swapped positions compile without error but store the wrong
     * views.
     */
    protected UserProfileBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ImageButton backButton, Button doneButton, ImageButton closeButton, View topDivider, View bottomDivider, ImageView avatarImage, ImageView avatarBadge, FrameLayout contentFrame, FrameLayout overlayFrame, LinearLayout infoLayout, LinearLayout detailsLayout, LinearLayout actionsLayout, LinearLayout footerLayout, LinearLayout headerLayout, View firstSeparator, View secondSeparator, View thirdSeparator, ScrollView scrollView, TextView nameText, TextView ageText, TextView locationText, TextView aboutText, TextView interestsText, TextView headlineText, TextView taglineText, TextView genderText, TextView occupationText, TextView educationText, UserImageView userPhoto, View bottomSpacer, View topSpacer) {
        // Only the root and localFieldCount reach ViewDataBinding. Every view is assigned exactly
        // as passed, with no null check.
        super(bindingComponent, root, localFieldCount);
        this.backButton = backButton;
        this.doneButton = doneButton;
        this.closeButton = closeButton;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.avatarImage = avatarImage;
        this.avatarBadge = avatarBadge;
        this.contentFrame = contentFrame;
        this.overlayFrame = overlayFrame;
        this.infoLayout = infoLayout;
        this.detailsLayout = detailsLayout;
        this.actionsLayout = actionsLayout;
        this.footerLayout = footerLayout;
        this.headerLayout = headerLayout;
        this.firstSeparator = firstSeparator;
        this.secondSeparator = secondSeparator;
        this.thirdSeparator = thirdSeparator;
        this.scrollView = scrollView;
        this.nameText = nameText;
        this.ageText = ageText;
        this.locationText = locationText;
        this.aboutText = aboutText;
        this.interestsText = interestsText;
        this.headlineText = headlineText;
        this.taglineText = taglineText;
        this.genderText = genderText;
        this.occupationText = occupationText;
        this.educationText = educationText;
        this.userPhoto = userPhoto;
        this.bottomSpacer = bottomSpacer;
        this.topSpacer = topSpacer;
    }
}
