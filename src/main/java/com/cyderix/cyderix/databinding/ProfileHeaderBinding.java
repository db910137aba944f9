/*
 * Declares the typed view holder for a profile header layout: a concrete subclass hands every view
 * to the protected constructor, which stores each one in a public final field. The subclass also
 * implements setViewModel for a SecretLastPageViewModel. Callers reach the views through the
 * fields and supply the model through setViewModel; nothing here reads the views or the model
 * itself.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.interactions.viewmodels.SecretLastPageViewModel;
import com.cyderix.cyderix.ui.widgets.UserImageView;

public abstract class ProfileHeaderBinding extends ViewDataBinding {

    public final Button actionButton;
    /**
     * Nothing in this class assigns it, so it stays null until a subclass stores a model here;
     * code reading it must allow for null.
     */
    protected SecretLastPageViewModel viewModel;
    public final Guideline guidelineStart;
    public final Guideline guidelineEnd;
    public final Guideline guidelineTop;
    public final Guideline guidelineBottom;
    public final Guideline guidelineLeft;
    public final Guideline guidelineRight;
    public final UserImageView avatarImage;
    public final ImageView badgeImage;
    public final UserImageView secondAvatarImage;
    public final TextView titleText;
    public final View divider2;


    /**
     * This is the only entry point declared here for supplying the model; storing it in viewModel
     * is left to the implementing subclass.
     */
    public abstract void setViewModel(SecretLastPageViewModel viewModel);

    public final TextView subtitleText;
    public final TextView detailText;
    public final TextView statusText;

    public final TextView captionText;
    public final View footerDivider;

    /**
     * localFieldCount is passed straight to ViewDataBinding, which sizes its table of observable
     * registrations from it. Each view argument is assigned to the field of the same name, so
     * callers must pass them in the declared order.
     */
    protected ProfileHeaderBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , Button actionButton
            , Guideline guidelineStart
            , Guideline guidelineEnd
            , Guideline guidelineTop
            , Guideline guidelineBottom
            , Guideline guidelineLeft
            , Guideline guidelineRight
            , UserImageView avatarImage
            , ImageView badgeImage
            , UserImageView secondAvatarImage
            , TextView titleText
            , View divider2
            , TextView subtitleText
            , TextView detailText
            , TextView statusText
            , TextView captionText
            , View footerDivider
            ) {
        super(bindingComponent, root, localFieldCount);
        this.actionButton = actionButton;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.avatarImage = avatarImage;
        this.badgeImage = badgeImage;
        this.secondAvatarImage = secondAvatarImage;
        this.titleText = titleText;
        this.divider2 = divider2;
        this.subtitleText = subtitleText;
        this.detailText = detailText;
        this.statusText = statusText;
        this.captionText = captionText;
        this.footerDivider = footerDivider;
    }

}
