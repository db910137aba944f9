/*
 * Abstract data-binding holder for a credit-card payment form. It keeps typed references to the
 * form's ten input and selection views, plus two binding variables: a StorePurchaseData and a
 * PaymentViewModel. A concrete subclass locates the views, passes them up through the constructor
 * and implements the two setters; getPurchaseData only reads back the field the subclass keeps.
 * The view fields are final and marked non-null, so they stay fixed for the binding's lifetime,
 * while the variables can change and may be null.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.ui.store.addon.PaymentViewModel;
import com.cyderix.cyderix.ui.widgets.FormCreditCardExpirationDateView;
import com.cyderix.cyderix.ui.widgets.FormEditText;
import com.cyderix.cyderix.ui.widgets.FormSpinner;

public abstract class CreditCardFormBinding extends ViewDataBinding {
    @NonNull
    public final FormEditText cardNumberField;
    @NonNull
    public final EditText securityCodeField;
    @NonNull
    public final FormEditText nameField;
    @NonNull
    public final FormCreditCardExpirationDateView expirationField;
    @NonNull
    public final FormEditText addressField;
    @NonNull
    public final FormEditText cityField;
    @NonNull
    public final FormEditText stateField;
    @NonNull
    public final FormEditText postalCodeField;
    @NonNull
    public final RadioGroup paymentTypeGroup;
    @NonNull
    public final FormSpinner countrySpinner;
    /**
     * Backing field for the purchase-data variable; it is null until a value is stored, and
     * getPurchaseData returns it as is.
     */
    protected StorePurchaseData mPurchaseData;
    /**
     * Backing field for the listener variable; there is no getter for it here, so only subclasses
     * read it.
     */
    protected PaymentViewModel mPurchaseListener;

    protected CreditCardFormBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            FormEditText cardNumberField, EditText securityCodeField, FormEditText nameField,
            FormCreditCardExpirationDateView expirationField, FormEditText addressField,
            FormEditText cityField, FormEditText stateField, FormEditText postalCodeField,
            RadioGroup paymentTypeGroup, FormSpinner countrySpinner) {
        // The superclass receives the root view and the count of observed local fields before any
        // view reference is stored.
        super(bindingComponent, root, localFieldCount);
        this.cardNumberField = cardNumberField;
        this.securityCodeField = securityCodeField;
        this.nameField = nameField;
        this.expirationField = expirationField;
        this.addressField = addressField;
        this.cityField = cityField;
        this.stateField = stateField;
        this.postalCodeField = postalCodeField;
        this.paymentTypeGroup = paymentTypeGroup;
        this.countrySpinner = countrySpinner;
    }

    public abstract void setPurchaseData(@Nullable StorePurchaseData purchaseData);
    @Nullable
    public StorePurchaseData getPurchaseData() {
        return mPurchaseData;
    }

    public abstract void setPurchaseListener(@Nullable PaymentViewModel purchaseListener);
}
