/*
 * Abstract holder for the subscription add-ons screen, exposing its views as public final fields:
 * header and subheader AutofitTextViews, an upsell view and a premium messaging view with their
 * ConstrainedFrameLayout containers, a continue ProgressButton in its own container, a skip
 * TextView, two ProgressBars and two dividers. SubscriptionAddOnsBinding supplies them from its
 * layout, and this class holds no binding state of its own.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;
import com.cyderix.cyderix.ui.views.store.PremiumMessagingAddonView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

import me.grantland.widget.AutofitTextView;

public abstract class SubscriptionAddOnsBaseBinding extends ViewDataBinding {
    public final AddOnsUpsellView addOnsUpsellView;
    /**
     * One of three separate ConstrainedFrameLayout fields; each maps to its own slot in the
     * subclass, so they are distinct views.
     */
    public final ConstrainedFrameLayout allAddOnContainer;
    public final ProgressButton continueButton;
    public final ConstrainedFrameLayout continueButtonContainer;
    public final View divider1;
    public final View dividerAboveContinueButton;
    public final LinearLayout subscriptionLayout;
    public final ConstrainedFrameLayout premiumMessageContainer;
    public final PremiumMessagingAddonView premiumMessagingView;
    /**
     * Paired with the progressBar_skip id in the subclass, while subscriptionProgressBar takes
     * progressBarSubscriptionAddOns.
     */
    public final ProgressBar skipProgressBar;
    public final ProgressBar subscriptionProgressBar;
    public final TextView skipButton;
    public final AutofitTextView headerText;
    public final AutofitTextView subHeaderText;

    /**
     * Parameter order must match the casts in SubscriptionAddOnsBinding, which passes views by
     * slot; swapping two same-typed arguments, such as the three ConstrainedFrameLayouts or the
     * two ProgressBars, would compile but wire the wrong views.
     */
    protected SubscriptionAddOnsBaseBinding(DataBindingComponent _bindingComponent, View _root,
                                            int _localFieldCount, AddOnsUpsellView addOnsUpsellView,
                                            ConstrainedFrameLayout allAddOnContainer, ProgressButton continueButton,
                                            ConstrainedFrameLayout continueButtonContainer, View divider1,
                                            View dividerAboveContinueButton, LinearLayout subscriptionLayout,
                                            ConstrainedFrameLayout premiumMessageContainer,
                                            PremiumMessagingAddonView premiumMessagingView,
                                            ProgressBar skipProgressBar, ProgressBar subscriptionProgressBar,
                                            TextView skipButton, AutofitTextView headerText,
                                            AutofitTextView subHeaderText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addOnsUpsellView = addOnsUpsellView;
        this.allAddOnContainer = allAddOnContainer;
        this.continueButton = continueButton;
        this.continueButtonContainer = continueButtonContainer;
        this.divider1 = divider1;
        this.dividerAboveContinueButton = dividerAboveContinueButton;
        this.subscriptionLayout = subscriptionLayout;
        this.premiumMessageContainer = premiumMessageContainer;
        this.premiumMessagingView = premiumMessagingView;
        this.skipProgressBar = skipProgressBar;
        this.subscriptionProgressBar = subscriptionProgressBar;
        this.skipButton = skipButton;
        this.headerText = headerText;
        this.subHeaderText = subHeaderText;
    }

}
