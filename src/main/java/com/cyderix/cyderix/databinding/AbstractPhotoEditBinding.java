/*
 * Holds typed fields for the twenty-six views of a photo editing screen, from the add-photo tile
 * and thumbnails to the crop view, spinners and save button, so callers reach each view directly.
 * A subclass finds the views in the inflated layout and passes them to the protected constructor.
 * The constructor gives the root and observable field count to ViewDataBinding first, then stores
 * each view once in a final field. No bindable variable is declared, so these fields are all that
 * callers use.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.zaframework.ui.widget.SquareFrameLayout;
import com.cyderix.cyderix.ui.views.profile.EditPhotoView;
import com.cyderix.cyderix.ui.widgets.AnimatedUserImageView;
import com.cyderix.cyderix.ui.widgets.NoSelectionSpinner;
import com.cyderix.cyderix.ui.widgets.ProgressButton;
import com.cyderix.cyderix.ui.widgets.ZBetterImageView;

public abstract class AbstractPhotoEditBinding extends ViewDataBinding {

    public final ZBetterImageView addPhotoImage;

    public final SquareFrameLayout addPhotoFrame;

    /**
     * Typed as plain View, so only View members such as visibility are reachable without a cast;
     * progressLayout and retryLayout are typed the same way.
     */
    public final View divider;

    public final EditPhotoView editPhoto;

    public final ImageView actionOverflowImage;

    public final ImageView verifyPhotoImage;

    public final ImageView whatIsVerificationImage;

    public final ConstrainedFrameLayout editButtonsLayout;

    public final FrameLayout photoActionBarLayout;

    public final FrameLayout photoLoadingLayout;

    public final View progressLayout;

    public final View retryLayout;

    public final LinearLayout rotateButtonLayout;

    public final ConstrainedFrameLayout verifyPhotoButtonLayout;

    public final LinearLayout editPhotoGalleryLayout;

    public final LinearLayout userImageThumbnailsLayout;

    public final ProgressBar uploadProgressBar;

    public final ProgressButton saveProgressButton;

    public final RelativeLayout editPhotoLayout;

    /**
     * photoActionsSpinner and uploadActionsSpinner are two distinct views passed as different
     * parameters, so each can be given its own adapter and listener.
     */
    public final NoSelectionSpinner photoActionsSpinner;

    public final NoSelectionSpinner uploadActionsSpinner;

    public final TextView cropInstructionsText;

    public final TextView photoVerifiedText;

    public final TextView primaryPhotoLabel;

    public final TextView verifyPhotoText;

    public final AnimatedUserImageView userImage;

    /**
     * Parameters do not follow the field order: divider and editPhoto come before addPhotoFrame. A
     * subclass must match this parameter list, not the declarations. Views of the same type can
     * land in the wrong fields with no error: divider and progressLayout are both plain View, so
     * swapping them still compiles.
     */
    protected AbstractPhotoEditBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View view,
            final int localFieldCount,
            final ZBetterImageView addPhotoImage,
            final View divider,
            final EditPhotoView editPhoto,
            final SquareFrameLayout addPhotoFrame,
            final ImageView actionOverflowImage,
            final ImageView verifyPhotoImage,
            final ImageView whatIsVerificationImage,
            final ConstrainedFrameLayout editButtonsLayout,
            final FrameLayout photoActionBarLayout,
            final FrameLayout photoLoadingLayout,
            final View progressLayout,
            final View retryLayout,
            final LinearLayout rotateButtonLayout,
            final ConstrainedFrameLayout verifyPhotoButtonLayout,
            final LinearLayout editPhotoGalleryLayout,
            final LinearLayout userImageThumbnailsLayout,
            final ProgressBar uploadProgressBar,
            final ProgressButton saveProgressButton,
            final RelativeLayout editPhotoLayout,
            final NoSelectionSpinner photoActionsSpinner,
            final NoSelectionSpinner uploadActionsSpinner,
            final TextView cropInstructionsText,
            final TextView photoVerifiedText,
            final TextView primaryPhotoLabel,
            final TextView verifyPhotoText,
            final AnimatedUserImageView userImage) {
        // The super call comes first as Java requires; the view fields are plain assignments after
        // it and read nothing from the base class.
        super(bindingComponent, view, localFieldCount);
        this.addPhotoImage = addPhotoImage;
        this.divider = divider;
        this.editPhoto = editPhoto;
        this.addPhotoFrame = addPhotoFrame;
        this.actionOverflowImage = actionOverflowImage;
        this.verifyPhotoImage = verifyPhotoImage;
        this.whatIsVerificationImage = whatIsVerificationImage;
        this.editButtonsLayout = editButtonsLayout;
        this.photoActionBarLayout = photoActionBarLayout;
        this.photoLoadingLayout = photoLoadingLayout;
        this.progressLayout = progressLayout;
        this.retryLayout = retryLayout;
        this.rotateButtonLayout = rotateButtonLayout;
        this.verifyPhotoButtonLayout = verifyPhotoButtonLayout;
        this.editPhotoGalleryLayout = editPhotoGalleryLayout;
        this.userImageThumbnailsLayout = userImageThumbnailsLayout;
        this.uploadProgressBar = uploadProgressBar;
        this.saveProgressButton = saveProgressButton;
        this.editPhotoLayout = editPhotoLayout;
        this.photoActionsSpinner = photoActionsSpinner;
        this.uploadActionsSpinner = uploadActionsSpinner;
        this.cropInstructionsText = cropInstructionsText;
        this.photoVerifiedText = photoVerifiedText;
        this.primaryPhotoLabel = primaryPhotoLabel;
        this.verifyPhotoText = verifyPhotoText;
        this.userImage = userImage;
    }
}
