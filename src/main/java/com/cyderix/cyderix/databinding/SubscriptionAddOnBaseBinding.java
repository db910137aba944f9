/*
 * Declares the views of the subscription add-on layout and its view model. It adds an abstract
 * setter for the model and a getter that returns null until a subclass stores one.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.cardselection.SubscriptionAddOnViewModel;

import me.grantland.widget.AutofitTextView;

public abstract class SubscriptionAddOnBaseBinding extends ViewDataBinding {

    public final LinearLayout bottomContainer;
    public final AutofitTextView footerText;
    /**
     * A layout guideline, stored like the other views although it only positions them.
     */
    public final Guideline guidelineHorizontal;
    public final TextView priceText;
    public final ImageView promoImage;
    public final TextView subtitleText;
    public final TextView titleText;
    public final TextView descriptionText;
    /**
     * Protected so that the subclass's setter can assign it directly.
     */
    protected SubscriptionAddOnViewModel viewModel;

    /**
     * The text views come first in the argument list, in an order different from the fields; the
     * guideline and the promo image are passed in between.
     */
    protected SubscriptionAddOnBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, TextView subtitleText, TextView titleText, LinearLayout bottomContainer, Guideline guidelineHorizontal, TextView priceText, ImageView promoImage, AutofitTextView footerText, TextView descriptionText) {
        super(bindingComponent, root, localFieldCount);
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.bottomContainer = bottomContainer;
        this.footerText = footerText;
        this.guidelineHorizontal = guidelineHorizontal;
        this.priceText = priceText;
        this.promoImage = promoImage;
        this.descriptionText = descriptionText;
    }

    public abstract void setViewModel(SubscriptionAddOnViewModel subscriptionAddOnViewModel);

    public SubscriptionAddOnViewModel getViewModel() {
        return viewModel;
    }
}
