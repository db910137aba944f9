/*
 * Abstract data-binding holder for an upsell card. It exposes four guidelines, an upsell image, a
 * user image, two text views, a placeholder view and the CardView root, plus one variable, a
 * MutualsGridAdapter.UpsellViewModel. UpsellCardClickableBinding in this document fills in the
 * views and implements setViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.adapters.MutualsGridAdapter;
import com.cyderix.cyderix.ui.widgets.MaterialUserImageView;

import me.grantland.widget.AutofitTextView;

public abstract class UpsellCardBinding extends ViewDataBinding {
    @NonNull
    public final Guideline guidelineUpsellLeft;
    @NonNull
    public final Guideline guidelineUpsellRight;
    @NonNull
    public final Guideline guidelineUserLeft;
    @NonNull
    public final Guideline guidelineUserRight;
    @NonNull
    public final ImageView imageUpsell;
    @NonNull
    public final MaterialUserImageView userImage;
    @NonNull
    public final AutofitTextView boostText;
    @NonNull
    public final TextView upsellText;
    @NonNull
    public final View placeholderView;
    /**
     * The root card is a public field, so callers can reach the card view directly;
     * UpsellCardClickableBinding attaches its click listener to it.
     */
    @NonNull
    public final CardView cardRoot;
    /**
     * Read by UpsellCardClickableBinding at click time; a null value means a click does nothing.
     */
    protected MutualsGridAdapter.UpsellViewModel mViewModel;

    protected UpsellCardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            Guideline guidelineUpsellLeft, Guideline guidelineUpsellRight,
            Guideline guidelineUserLeft, Guideline guidelineUserRight, ImageView imageUpsell,
            MaterialUserImageView userImage, AutofitTextView boostText, TextView upsellText,
            View placeholderView, CardView cardRoot) {
        super(bindingComponent, root, localFieldCount);
        this.guidelineUpsellLeft = guidelineUpsellLeft;
        this.guidelineUpsellRight = guidelineUpsellRight;
        this.guidelineUserLeft = guidelineUserLeft;
        this.guidelineUserRight = guidelineUserRight;
        this.imageUpsell = imageUpsell;
        this.userImage = userImage;
        this.boostText = boostText;
        this.upsellText = upsellText;
        this.placeholderView = placeholderView;
        this.cardRoot = cardRoot;
    }

    public abstract void setViewModel(@Nullable MutualsGridAdapter.UpsellViewModel viewModel);

}
