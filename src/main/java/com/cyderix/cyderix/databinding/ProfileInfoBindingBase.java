/*
 * Declares, on top of AboutBinding, the view references for the view_profile_about layout: 24
 * public final fields for a button, guidelines, icons, badges, text views and plain views. The
 * constructor fills each field once from its arguments and passes the rest to AboutBinding. This
 * class declares no variable, setter or inflate method of its own, so a subclass supplies the
 * mapped views and any binding logic.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;

import com.cyderix.cyderix.ui.widgets.ProfileImageView;

/**
 * Binding of view_profile_about: the profile photo, title lines, five badges and three detail rows
 * of one PagerProfileDetailsViewModel.
 */
public abstract class ProfileInfoBindingBase extends AboutBinding {
    public final Button actionButton;
    /**
     * The four guidelines are held as references only; nothing in this class moves them.
     */
    public final Guideline offsetGuideline;
    public final Guideline leftMarginGuideline;
    public final Guideline rightMarginGuideline;
    public final Guideline topMarginGuideline;
    public final ImageView firstDetailIcon;
    public final ImageView secondDetailIcon;
    public final ImageView thirdDetailIcon;
    /**
     * Badges are declared in the order third, fourth, first, second, then fifth after messageIcon,
     * and the constructor keeps this order.
     */
    public final ImageView thirdBadge;
    public final ImageView fourthBadge;
    public final ImageView firstBadge;
    public final ImageView secondBadge;
    public final ImageView messageIcon;
    public final ImageView fifthBadge;
    public final ProfileImageView profileImage;
    public final View userInfoSpacer;
    public final TextView thirdDetailText;
    public final TextView firstDetailText;
    public final TextView secondDetailText;
    public final TextView headerText;
    public final TextView subtitleText;
    public final TextView titleText;
    public final View basicsBox;
    public final View separator;

    /**
     * Parameters are positional and follow field order, not the number in each name. The badges
     * come as third, fourth, first, second, messageIcon and fifth, and the detail texts as third,
     * first, second. A caller that passes them by number would put views into the wrong fields.
     */
    protected ProfileInfoBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount, Button actionButton, Guideline offsetGuideline, Guideline leftMarginGuideline, Guideline rightMarginGuideline, Guideline topMarginGuideline, ImageView firstDetailIcon, ImageView secondDetailIcon, ImageView thirdDetailIcon, ImageView thirdBadge, ImageView fourthBadge, ImageView firstBadge, ImageView secondBadge, ImageView messageIcon, ImageView fifthBadge, ProfileImageView profileImage, View userInfoSpacer, TextView thirdDetailText, TextView firstDetailText, TextView secondDetailText, TextView headerText, TextView subtitleText, TextView titleText, View basicsBox, View separator) {
        // localFieldCount is passed unchanged to AboutBinding.
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.offsetGuideline = offsetGuideline;
        this.leftMarginGuideline = leftMarginGuideline;
        this.rightMarginGuideline = rightMarginGuideline;
        this.topMarginGuideline = topMarginGuideline;
        this.firstDetailIcon = firstDetailIcon;
        this.secondDetailIcon = secondDetailIcon;
        this.thirdDetailIcon = thirdDetailIcon;
        this.thirdBadge = thirdBadge;
        this.fourthBadge = fourthBadge;
        this.firstBadge = firstBadge;
        this.secondBadge = secondBadge;
        this.messageIcon = messageIcon;
        this.fifthBadge = fifthBadge;
        this.profileImage = profileImage;
        this.userInfoSpacer = userInfoSpacer;
        this.thirdDetailText = thirdDetailText;
        this.firstDetailText = firstDetailText;
        this.secondDetailText = secondDetailText;
        this.headerText = headerText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.basicsBox = basicsBox;
        this.separator = separator;
    }
}
