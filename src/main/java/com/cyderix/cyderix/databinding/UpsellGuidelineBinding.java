/*
 * Declares every view that a concrete upsell-guideline binding maps from its layout, including
 * five guidelines, three upsell text views and a floating button, plus the InvisibilityViewHolder
 * that clicks are sent to. The constructor only stores the views the subclass pulls out of its
 * mapped array, so its parameter order fixes the order in which the subclass must cast and pass
 * them. The class is abstract and has no bind helpers, so instances come only from a subclass
 * constructor.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyderix.cyderix.ui.searchcards.InvisibilityViewHolder;

public abstract class UpsellGuidelineBinding extends ViewDataBinding {

    public final Button buttonAction;
    /**
     * Typed as a plain View, so whatever view sits at card_details fits.
     */
    public final View cardDetails;
    public final FloatingActionButton floatingButton;
    public final Guideline guidelineGraphicLeft;
    public final Guideline guidelineGraphicRight;
    public final Guideline guidelineTextBottom;
    public final Guideline guidelineTextMid;
    public final Guideline guidelineTextTop;
    public final ImageView imageUpsellBackground;
    public final TextView textDescription;
    public final TextView textTitle;
    public final TextView textUpsellPrice;
    public final TextView textUpsellPrimary;
    public final TextView textUpsellSecondary;
    public final ConstraintLayout upsellContainer;
    /**
     * Read by the concrete binding when a click arrives, so replacing it redirects later clicks
     * without any rebind.
     */
    protected InvisibilityViewHolder viewModel;

    /**
     * The parameters follow the subclass's casting order. For example, the text views arrive as
     * description, title, price, primary and then secondary.
     */
    protected UpsellGuidelineBinding(DataBindingComponent dataBindingComponent, View view, int localFieldCount, Button buttonAction, View cardDetails, FloatingActionButton floatingButton, Guideline guidelineGraphicLeft, Guideline guidelineGraphicRight, Guideline guidelineTextBottom, Guideline guidelineTextMid, Guideline guidelineTextTop, ImageView imageUpsellBackground, TextView textDescription, TextView textTitle, TextView textUpsellPrice, TextView textUpsellPrimary, TextView textUpsellSecondary, ConstraintLayout upsellContainer) {
        super(dataBindingComponent, view, localFieldCount);
        this.buttonAction = buttonAction;
        this.cardDetails = cardDetails;
        this.floatingButton = floatingButton;
        this.guidelineGraphicLeft = guidelineGraphicLeft;
        this.guidelineGraphicRight = guidelineGraphicRight;
        this.guidelineTextBottom = guidelineTextBottom;
        this.guidelineTextMid = guidelineTextMid;
        this.guidelineTextTop = guidelineTextTop;
        this.imageUpsellBackground = imageUpsellBackground;
        this.textDescription = textDescription;
        this.textTitle = textTitle;
        this.textUpsellPrice = textUpsellPrice;
        this.textUpsellPrimary = textUpsellPrimary;
        this.textUpsellSecondary = textUpsellSecondary;
        this.upsellContainer = upsellContainer;
    }

    /**
     * The subclass stores the holder and schedules a rebind.
     */
    public abstract void setViewModel(InvisibilityViewHolder invisibilityViewHolder);

}
