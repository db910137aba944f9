/*
 * Declares the long payment screen's binding surface: the included long card form and promo form
 * bindings, the form container, progress bar, error text and card selector, plus both view models.
 * The constructor makes this binding the container of each include, and the concrete subclass
 * implements the two setters.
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

public abstract class StoreCreditCardLongPaymentBaseBinding extends ViewDataBinding {
    /**
     * Written by setPromoViewModel in the subclass, then forwarded to includePromoForm during
     * executeBindings.
     */
    protected PromoViewModel mPromoViewModel;
    protected CreditCardViewModel mViewModel;

    public final StoreCreditCardLongFormBinding includeCreditCardLongForm;
    public final StorePromoFormBinding includePromoForm;
    public final LinearLayout formContainer;
    public final ProgressBar progressBar;
    public final TextView textError;
    public final LinearLayout layoutCardSelector;
    protected StoreCreditCardLongPaymentBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , StoreCreditCardLongFormBinding includeCreditCardLongForm
        , StorePromoFormBinding includePromoForm
        , LinearLayout formContainer
        , ProgressBar progressBar
        , TextView textError
        , LinearLayout layoutCardSelector
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.includeCreditCardLongForm = includeCreditCardLongForm;
        // Once contained, the include's rebind requests are routed to this binding, so the include
        // is executed as part of the parent's pass.
        setContainedBinding(this.includeCreditCardLongForm);
        this.includePromoForm = includePromoForm;
        setContainedBinding(this.includePromoForm);
        this.formContainer = formContainer;
        this.progressBar = progressBar;
        this.textError = textError;
        this.layoutCardSelector = layoutCardSelector;
    }
    /**
     * Implemented by StoreCreditCardLongPaymentBinding, which marks bit 0x20 and requests a
     * rebind.
     */
    public abstract void setPromoViewModel(PromoViewModel promoViewModel);
    public abstract void setViewModel(CreditCardViewModel viewModel);
}
