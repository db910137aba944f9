/*
 * Gives typed access to the long credit card form's views and keeps the credit card view model
 * that a subclass stores. These views include the billing address lines, city, a state Spinner and
 * zip code, alongside the card fields. The static inflate and bind overloads resolve
 * R.layout.store_credit_card_long_form through DataBindingUtil, using the default component when
 * none is given. StoreCreditCardLongPaymentBinding includes this form, pushes its view model in
 * through setViewModel, and then runs this binding's pending work from its own executeBindings.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;

/**
 * Base binding for the long card form (store_credit_card_long_form), which adds the billing
 * address, city, state and zip code fields to the short form's.
 */
public abstract class StoreCreditCardLongFormBinding extends ViewDataBinding {
    /**
     * Starts null and is written by the subclass's setViewModel. getViewModel hands it back
     * without any check.
     */
    protected CreditCardViewModel mViewModel;

    /**
     * Here the platform EditText is the default; the card number and CPF use the app widget under
     * its full name.
     */
    public final TextView textViewCardNumber;
    public final com.cyderix.cyderix.ui.widgets.EditText editTextCardNumber;
    public final ImageView imageViewLock;
    public final TextView textViewExpirationDate;
    /**
     * Typed as the app's CreditCardExpirationDateView rather than an EditText, so the expiration
     * value is read through that widget.
     */
    public final CreditCardExpirationDateView editTextExpirationDate;
    public final TextView textViewSecurityCode;
    public final EditText editTextSecurityCode;
    public final TextView textViewNameOnCard;
    public final EditText editTextNameOnCard;
    public final LinearLayout layoutCpf;
    public final TextView textViewCpf;
    public final com.cyderix.cyderix.ui.widgets.EditText editTextCpf;
    public final TextView textViewBillingAddress;
    /**
     * The two address lines are separate platform EditTexts. A caller combining them must handle
     * an empty second line.
     */
    public final EditText editTextBillingAddressLine1;
    public final EditText editTextBillingAddressLine2;
    public final TextView textViewCity;
    public final EditText editTextCity;
    public final TextView textViewBillingState;
    /**
     * The billing state is a Spinner, so its value comes from the current selection, not from
     * typed text.
     */
    public final Spinner spinnerBillingState;
    public final TextView textViewZipCode;
    public final EditText editTextZipCode;
    public final TextView textViewPromoCode;
    public final LinearLayout layoutPromoInput;
    public final EditText editTextPromoCode;
    public final LinearLayout layoutNameOnCard;
    public final RelativeLayout layoutPromoCode;
    /**
     * The parameter order differs from the short form's constructor: the billing fields sit in the
     * middle, and layoutNameOnCard and layoutPromoCode come last. A subclass must pass its slots
     * in exactly this order.
     */
    protected StoreCreditCardLongFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView textViewCardNumber
        , com.cyderix.cyderix.ui.widgets.EditText editTextCardNumber
        , ImageView imageViewLock
        , TextView textViewExpirationDate
        , CreditCardExpirationDateView editTextExpirationDate
        , TextView textViewSecurityCode
        , EditText editTextSecurityCode
        , TextView textViewNameOnCard
        , EditText editTextNameOnCard
        , LinearLayout layoutCpf
        , TextView textViewCpf
        , com.cyderix.cyderix.ui.widgets.EditText editTextCpf
        , TextView textViewBillingAddress
        , EditText editTextBillingAddressLine1
        , EditText editTextBillingAddressLine2
        , TextView textViewCity
        , EditText editTextCity
        , TextView textViewBillingState
        , Spinner spinnerBillingState
        , TextView textViewZipCode
        , EditText editTextZipCode
        , TextView textViewPromoCode
        , LinearLayout layoutPromoInput
        , EditText editTextPromoCode
        , LinearLayout layoutNameOnCard
        , RelativeLayout layoutPromoCode
    ) {
        // _localFieldCount sizes the base class's table of observed slots for the concrete
        // subclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.textViewCardNumber = textViewCardNumber;
        this.editTextCardNumber = editTextCardNumber;
        this.imageViewLock = imageViewLock;
        this.textViewExpirationDate = textViewExpirationDate;
        this.editTextExpirationDate = editTextExpirationDate;
        this.textViewSecurityCode = textViewSecurityCode;
        this.editTextSecurityCode = editTextSecurityCode;
        this.textViewNameOnCard = textViewNameOnCard;
        this.editTextNameOnCard = editTextNameOnCard;
        this.layoutCpf = layoutCpf;
        this.textViewCpf = textViewCpf;
        this.editTextCpf = editTextCpf;
        this.textViewBillingAddress = textViewBillingAddress;
        this.editTextBillingAddressLine1 = editTextBillingAddressLine1;
        this.editTextBillingAddressLine2 = editTextBillingAddressLine2;
        this.textViewCity = textViewCity;
        this.editTextCity = editTextCity;
        this.textViewBillingState = textViewBillingState;
        this.spinnerBillingState = spinnerBillingState;
        this.textViewZipCode = textViewZipCode;
        this.editTextZipCode = editTextZipCode;
        this.textViewPromoCode = textViewPromoCode;
        this.layoutPromoInput = layoutPromoInput;
        this.editTextPromoCode = editTextPromoCode;
        this.layoutNameOnCard = layoutNameOnCard;
        this.layoutPromoCode = layoutPromoCode;
    }
    /**
     * StoreCreditCardLongPaymentBinding calls this from executeBindings whenever its view model
     * bit 0x40 or its invalidate-all bit 0x80 is set.
     */
    public abstract void setViewModel(@Nullable CreditCardViewModel viewModel);

    @Nullable
    public CreditCardViewModel getViewModel() {
        // Nullable, so callers must handle the case where no view model has been set.
        return mViewModel;
    }

    public static StoreCreditCardLongFormBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Falls back to DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static StoreCreditCardLongFormBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // With attachToRoot false, root only provides layout parameters and the caller adds the
        // returned root view itself.
        return DataBindingUtil.inflate(inflater, R.layout.store_credit_card_long_form, root, attachToRoot, component);
    }

    public static StoreCreditCardLongFormBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static StoreCreditCardLongFormBinding bind(View view, DataBindingComponent component) {
        // view must be the root of a store_credit_card_long_form layout. The concrete binding
        // found for that layout id is cast to this base type.
        return (StoreCreditCardLongFormBinding) bind(component, view, R.layout.store_credit_card_long_form);
    }
}
