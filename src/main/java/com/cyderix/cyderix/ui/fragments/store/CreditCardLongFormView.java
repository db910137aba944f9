/*
 * Adapts the long payment-form binding to CreditCardFormViews so the payment code can reach its
 * fields without knowing the layout. Each getter reads the binding again instead of caching, and
 * runs a Kotlin Intrinsics check that throws, naming the binding path, if the view is null. The
 * card selector comes from the outer binding; the other fields come from the included long form,
 * which also has zip code and billing state views. The CPF and card number getters return the
 * app's own EditText type, and the interface methods pass those on unchanged.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyderix.cyderix.databinding.StoreCreditCardLongPaymentBaseBinding;
import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;

import kotlin.jvm.internal.Intrinsics;

public final class CreditCardLongFormView implements CreditCardFormViews {
    public CreditCardLongFormView(StoreCreditCardLongPaymentBaseBinding binding) {
        // A null binding is rejected here, so every getter can dereference it.
        Intrinsics.checkParameterIsNotNull(binding, "binding");
        this.binding = binding;
    }

    @Override
    public EditText getCpfEditText() {
        return getCpfField();
    }

    @Override
    public EditText getCardNumberEditText() {
        return getCardNumberField();
    }

    @Override
    public LinearLayout getCardSelectorLayout() {
        LinearLayout linearLayout = binding.layoutCardSelector;
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "binding.layoutCardSelector");
        return linearLayout;
    }

    /**
     * This getter is public and typed as the app widget so callers needing its extra API avoid a
     * cast; getCpfEditText returns this same view.
     */
    public com.cyderix.cyderix.ui.widgets.EditText getCpfField() {
        com.cyderix.cyderix.ui.widgets.EditText editText = binding.includeCreditCardLongForm.editTextCpf;
        Intrinsics.checkExpressionValueIsNotNull(editText, "binding.includeCreditCardLongForm.editTextCpf");
        return editText;
    }

    public com.cyderix.cyderix.ui.widgets.EditText getCardNumberField() {
        com.cyderix.cyderix.ui.widgets.EditText editText = binding.includeCreditCardLongForm.editTextCardNumber;
        Intrinsics.checkExpressionValueIsNotNull(editText, "binding.includeCreditCar\u2026ngForm.editTextCardNumber");
        return editText;
    }

    @Override
    public CreditCardExpirationDateView getExpirationDateView() {
        CreditCardExpirationDateView creditCardExpirationDateView = binding.includeCreditCardLongForm.editTextExpirationDate;
        Intrinsics.checkExpressionValueIsNotNull(creditCardExpirationDateView, "binding.includeCreditCar\u2026rm.editTextExpirationDate");
        return creditCardExpirationDateView;
    }

    @Override
    public EditText getSecurityCodeEditText() {
        EditText editText = binding.includeCreditCardLongForm.editTextSecurityCode;
        Intrinsics.checkExpressionValueIsNotNull(editText, "binding.includeCreditCar\u2026Form.editTextSecurityCode");
        return editText;
    }

    @Override
    public EditText getZipCodeEditText() {
        EditText editText = binding.includeCreditCardLongForm.editTextZipCode;
        Intrinsics.checkExpressionValueIsNotNull(editText, "binding.includeCreditCardLongForm.editTextZipCode");
        return editText;
    }

    @Override
    public Spinner getBillingStateSpinner() {
        Spinner spinner = binding.includeCreditCardLongForm.spinnerBillingState;
        Intrinsics.checkExpressionValueIsNotNull(spinner, "binding.includeCreditCar\u2026gForm.spinnerBillingState");
        return spinner;
    }

    /**
     * The binding is the only state and is set once in the constructor.
     */
    private final StoreCreditCardLongPaymentBaseBinding binding;
}
