/*
 * Exposes the addressable views of a subscription management screen as 40 public final handles.
 * They cover status and length text, a benefits section, a payments list and payment buttons,
 * line-item and terms text, pause, cancel and reactivate controls, an add-ons checkbox and upsell,
 * and an upgrades view. The class keeps no state beyond these handles. A subclass finds the views
 * and passes them through the protected constructor, which forwards only the root and field count
 * to ViewDataBinding.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.zaframework.ui.widget.ConstrainedFrameLayout;
import com.cyderix.cyderix.ui.views.PaymentsListView;
import com.cyderix.cyderix.ui.views.settings.SubscriptionUpgradesView;
import com.cyderix.cyderix.ui.views.store.AddOnsUpsellView;
import com.cyderix.cyderix.ui.widgets.ProgressButton;

public abstract class SubscriptionUpgradeBinding extends ViewDataBinding {
    /**
     * Thirteen fields use ConstrainedFrameLayout from the zaframework widget package rather than a
     * platform layout. Each is a separate handle from the text, checkbox, button or separator
     * whose name it shares, so changing one does not change the other.
     */
    public final ConstrainedFrameLayout addOnsContinueLayout;
    public final AddOnsUpsellView addOnsUpsell;
    /**
     * The CheckBox and its label are separate handles, addOnsCheckBox and addOnsCheckBoxText.
     * Updating the label text does not touch the checked state.
     */
    public final CheckBox addOnsCheckBox;
    public final ConstrainedFrameLayout addOnsCheckBoxLayout;
    public final TextView addOnsCheckBoxText;
    /**
     * continueButton, goToPaymentButton and reactivateButton are ProgressButton widgets, while
     * updatePaymentButton is a plain Button. Changing any of their types means changing the field,
     * the constructor parameter and the cast in the implementation together.
     */
    public final ProgressButton continueButton;
    public final ProgressButton goToPaymentButton;
    public final Button updatePaymentButton;
    public final ProgressButton reactivateButton;
    public final ConstrainedFrameLayout reactivateButtonLayout;
    /**
     * benefitsDivider, delinquentItem and termsSeparator are typed only as View, so callers need a
     * cast to use any subclass methods on them.
     */
    public final View benefitsDivider;
    public final TextView cancelText;
    public final ConstrainedFrameLayout cancelTextLayout;
    public final TextView changePaymentMethodText;
    public final TextView declinedLineItemText;
    public final ConstrainedFrameLayout declinedLineItemLayout;
    public final View delinquentItem;
    public final LinearLayout paymentButtonsLayout;
    /**
     * PaymentsListView, AddOnsUpsellView and SubscriptionUpgradesView are app-defined views. This
     * class only stores them and calls nothing on them.
     */
    public final PaymentsListView paymentsList;
    public final TextView statusText;
    public final LinearLayout subscriptionBenefitsLayout;
    public final ConstrainedFrameLayout upgradeSubscriptionLayout;
    /**
     * Fourteen fields are TextView handles. Because so many constructor parameters share this
     * type, a misordered argument still compiles.
     */
    public final TextView subscriptionLength;
    public final TextView chatWithConnectionsText;
    public final TextView unlimitedMessagesText;
    public final TextView pauseText;
    public final ConstrainedFrameLayout pauseTextLayout;
    public final TextView termsBeforeBreakText;
    public final ConstrainedFrameLayout renewableLineItemLayout;
    public final TextView nonRenewableLineItemText;
    public final ConstrainedFrameLayout nonRenewableLineItemLayout;
    public final TextView termsAfterBreakText;
    public final ConstrainedFrameLayout termsAfterBreakLayout;
    public final TextView renewableLineItemText;
    public final ConstrainedFrameLayout termsBeforeBreakLayout;
    public final ConstrainedFrameLayout benefitsHeaderLayout;
    public final TextView benefitsHeaderText;
    public final View termsSeparator;
    public final ConstrainedFrameLayout termsSeparatorLayout;
    public final SubscriptionUpgradesView subscriptionUpgrades;

    /**
     * The 40 view parameters follow an order unrelated to the field declarations; for example,
     * addOnsUpsell comes second while the TextView group sits near the end. Callers match
     * arguments by position only. Swapping two parameters of the same type, such as two
     * ConstrainedFrameLayout or two TextView arguments, compiles but stores the wrong views.
     */
    protected SubscriptionUpgradeBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, ConstrainedFrameLayout addOnsContinueLayout, AddOnsUpsellView addOnsUpsell, ProgressButton goToPaymentButton, ProgressButton reactivateButton, Button updatePaymentButton, CheckBox addOnsCheckBox, ConstrainedFrameLayout addOnsCheckBoxLayout, ConstrainedFrameLayout reactivateButtonLayout, ConstrainedFrameLayout cancelTextLayout, ConstrainedFrameLayout nonRenewableLineItemLayout, ConstrainedFrameLayout pauseTextLayout, ConstrainedFrameLayout renewableLineItemLayout, ConstrainedFrameLayout termsAfterBreakLayout, ConstrainedFrameLayout termsBeforeBreakLayout, ConstrainedFrameLayout benefitsHeaderLayout, ConstrainedFrameLayout termsSeparatorLayout, ConstrainedFrameLayout declinedLineItemLayout, ProgressButton continueButton, View benefitsDivider, View delinquentItem, LinearLayout paymentButtonsLayout, PaymentsListView paymentsList, LinearLayout subscriptionBenefitsLayout, ConstrainedFrameLayout upgradeSubscriptionLayout, TextView subscriptionLength, SubscriptionUpgradesView subscriptionUpgrades, TextView addOnsCheckBoxText, TextView cancelText, TextView changePaymentMethodText, TextView chatWithConnectionsText, TextView declinedLineItemText, TextView nonRenewableLineItemText, TextView pauseText, TextView renewableLineItemText, TextView statusText, TextView benefitsHeaderText, TextView termsAfterBreakText, TextView termsBeforeBreakText, TextView unlimitedMessagesText, View termsSeparator) {
        // Only the root and localFieldCount reach ViewDataBinding. Every view argument is assigned
        // by name exactly as given, with no null check or copying.
        super(bindingComponent, root, localFieldCount);
        this.addOnsContinueLayout = addOnsContinueLayout;
        this.addOnsUpsell = addOnsUpsell;
        this.goToPaymentButton = goToPaymentButton;
        this.reactivateButton = reactivateButton;
        this.updatePaymentButton = updatePaymentButton;
        this.addOnsCheckBox = addOnsCheckBox;
        this.addOnsCheckBoxLayout = addOnsCheckBoxLayout;
        this.reactivateButtonLayout = reactivateButtonLayout;
        this.cancelTextLayout = cancelTextLayout;
        this.nonRenewableLineItemLayout = nonRenewableLineItemLayout;
        this.pauseTextLayout = pauseTextLayout;
        this.renewableLineItemLayout = renewableLineItemLayout;
        this.termsAfterBreakLayout = termsAfterBreakLayout;
        this.termsBeforeBreakLayout = termsBeforeBreakLayout;
        this.benefitsHeaderLayout = benefitsHeaderLayout;
        this.termsSeparatorLayout = termsSeparatorLayout;
        this.declinedLineItemLayout = declinedLineItemLayout;
        this.continueButton = continueButton;
        this.benefitsDivider = benefitsDivider;
        this.delinquentItem = delinquentItem;
        this.paymentButtonsLayout = paymentButtonsLayout;
        this.paymentsList = paymentsList;
        this.subscriptionBenefitsLayout = subscriptionBenefitsLayout;
        this.upgradeSubscriptionLayout = upgradeSubscriptionLayout;
        this.subscriptionLength = subscriptionLength;
        this.subscriptionUpgrades = subscriptionUpgrades;
        this.addOnsCheckBoxText = addOnsCheckBoxText;
        this.cancelText = cancelText;
        this.changePaymentMethodText = changePaymentMethodText;
        this.chatWithConnectionsText = chatWithConnectionsText;
        this.declinedLineItemText = declinedLineItemText;
        this.nonRenewableLineItemText = nonRenewableLineItemText;
        this.pauseText = pauseText;
        this.renewableLineItemText = renewableLineItemText;
        this.statusText = statusText;
        this.benefitsHeaderText = benefitsHeaderText;
        this.termsAfterBreakText = termsAfterBreakText;
        this.termsBeforeBreakText = termsBeforeBreakText;
        this.unlimitedMessagesText = unlimitedMessagesText;
        this.termsSeparator = termsSeparator;
    }
}
