/*
 * Gives a user list screen's binding typed fields for an action button, eight constraint
 * guidelines, an avatar, two user images, a RecyclerView, title and subtitle text and a divider,
 * plus a slot for the carousel match view model. A subclass passes in views already found in the
 * layout. The constructor hands the root and observable field count to ViewDataBinding and stores
 * each view, and setViewModel is left for the subclass to define.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cyderix.cyderix.ui.widgets.UserImageView;

public abstract class AbstractUserListBinding extends ViewDataBinding {

    public final Button actionButton;

    /**
     * Eight Guideline fields are exposed, each a separate constraint anchor, so code can move one,
     * for example with setGuidelinePercent, without touching the others.
     */
    public final Guideline guidelineStart;

    public final Guideline guidelineEnd;

    public final Guideline guidelineTop;

    public final Guideline guidelineBottom;

    public final Guideline guidelineMiddle;

    public final Guideline guidelineLeft;

    public final Guideline guidelineRight;

    public final Guideline guidelineInner;

    public final ImageView avatarImage;

    public final UserImageView primaryUserImage;

    public final UserImageView secondaryUserImage;

    public final RecyclerView recyclerView;

    public final TextView titleText;

    public final TextView subtitleText;

    public final View divider;

    /**
     * Null until setViewModel is called; it is protected so the subclass can read it while
     * binding.
     */
    protected com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel viewModel;

    protected AbstractUserListBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View view,
            final int localFieldCount,
            final Button actionButton,
            final Guideline guidelineStart,
            final Guideline guidelineEnd,
            final Guideline guidelineTop,
            final Guideline guidelineBottom,
            final Guideline guidelineMiddle,
            final Guideline guidelineLeft,
            final Guideline guidelineRight,
            final Guideline guidelineInner,
            final ImageView avatarImage,
            final UserImageView primaryUserImage,
            final UserImageView secondaryUserImage,
            final RecyclerView recyclerView,
            final TextView titleText,
            final TextView subtitleText,
            final View divider) {
        // The super call runs before any view field is stored, as Java requires; all sixteen view
        // fields are final and are set exactly once here.
        super(bindingComponent, view, localFieldCount);
        this.actionButton = actionButton;
        this.guidelineStart = guidelineStart;
        this.guidelineEnd = guidelineEnd;
        this.guidelineTop = guidelineTop;
        this.guidelineBottom = guidelineBottom;
        this.guidelineMiddle = guidelineMiddle;
        this.guidelineLeft = guidelineLeft;
        this.guidelineRight = guidelineRight;
        this.guidelineInner = guidelineInner;
        this.avatarImage = avatarImage;
        this.primaryUserImage = primaryUserImage;
        this.secondaryUserImage = secondaryUserImage;
        this.recyclerView = recyclerView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.divider = divider;
    }

    public abstract void setViewModel(com.cyderix.cyderix.ui.carousel.CarouselMatchViewModel viewModel);
}
