/*
 * Declares the short payment screen's binding surface: the included short card form and promo form
 * bindings, the form container, progress bar, error text and card selector, plus the credit card
 * and promo view models. The constructor makes this binding the container of both includes, and
 * the concrete subclass implements the two setters.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.cardselection.PromoViewModel;

public abstract class StoreCreditCardPaymentBaseBinding extends ViewDataBinding {
    protected PromoViewModel mPromoViewModel;
    /**
     * Forwarded to includeCreditCardForm.setViewModel during the subclass's executeBindings.
     */
    protected CreditCardViewModel mViewModel;

    public final StoreCreditCardFormBinding includeCreditCardForm;
    public final StorePromoFormBinding includePromoForm;
    public final LinearLayout formContainer;
    public final ProgressBar progressBar;
    public final TextView textError;
    public final LinearLayout layoutCardSelector;
    protected StoreCreditCardPaymentBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , StoreCreditCardFormBinding includeCreditCardForm
        , StorePromoFormBinding includePromoForm
        , LinearLayout formContainer
        , ProgressBar progressBar
        , TextView textError
        , LinearLayout layoutCardSelector
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includeCreditCardForm = includeCreditCardForm;
        // After this call the included form's rebind requests go through this binding instead of
        // being scheduled separately.
        setContainedBinding(this.includeCreditCardForm);
        this.includePromoForm = includePromoForm;
        setContainedBinding(this.includePromoForm);
        this.formContainer = formContainer;
        this.progressBar = progressBar;
        this.textError = textError;
        this.layoutCardSelector = layoutCardSelector;
    }
    /**
     * StoreCreditCardPaymentBinding implements this by setting bit 0x20 and requesting a rebind.
     */
    public abstract void setPromoViewModel(PromoViewModel promoViewModel);
    public abstract void setViewModel(CreditCardViewModel viewModel);
}
