/*
 * Adapts the short payment-form binding to CreditCardFormViews, reading each view from the binding
 * through a null-checking Intrinsics call. The short layout has no zip code or billing state
 * views, so the two interface getters for them always return null and callers must handle that.
 * The card selector comes from the outer binding, and each other field comes from the included
 * short form.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyderix.cyderix.databinding.StoreCreditCardPaymentBaseBinding;
import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;

import kotlin.jvm.internal.Intrinsics;

public final class CreditCardShortFormView implements CreditCardFormViews {
	public CreditCardShortFormView(StoreCreditCardPaymentBaseBinding binding) {
		// Throws at construction on a null binding, so the getters never see one.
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
	public EditText getZipCodeEditText() {
		// getZipCodeField is typed Void and always returns null. The cast goes through Object
		// because Void and EditText are unrelated types, and a null value passes the cast without
		// error.
		return (EditText) (Object) getZipCodeField();
	}

	@Override
	public Spinner getBillingStateSpinner() {
		// This follows the same pattern as the zip code getter: it is always null, so the cast
		// never fails.
		return (Spinner) (Object) getBillingStateField();
	}

	@Override
	public LinearLayout getCardSelectorLayout() {
        LinearLayout linearLayout = binding.layoutCardSelector;
        Intrinsics.checkExpressionValueIsNotNull(linearLayout, "binding.layoutCardSelector");
        return linearLayout;
	}

    public com.cyderix.cyderix.ui.widgets.EditText getCpfField() {
        com.cyderix.cyderix.ui.widgets.EditText editText = binding.includeCreditCardForm.editTextCpf;
        Intrinsics.checkExpressionValueIsNotNull(editText, "binding.includeCreditCardForm.editTextCpf");
        return editText;
    }

    public com.cyderix.cyderix.ui.widgets.EditText getCardNumberField() {
        com.cyderix.cyderix.ui.widgets.EditText editText = binding.includeCreditCardForm.editTextCardNumber;
        Intrinsics.checkExpressionValueIsNotNull(editText, "binding.includeCreditCardForm.editTextCardNumber");
        return editText;
    }

    @Override
    public CreditCardExpirationDateView getExpirationDateView() {
        CreditCardExpirationDateView creditCardExpirationDateView = binding.includeCreditCardForm.editTextExpirationDate;
        Intrinsics.checkExpressionValueIsNotNull(creditCardExpirationDateView, "binding.includeCreditCar\u2026rm.editTextExpirationDate");
        return creditCardExpirationDateView;
    }

    @Override
    public EditText getSecurityCodeEditText() {
        EditText editText = binding.includeCreditCardForm.editTextSecurityCode;
        Intrinsics.checkExpressionValueIsNotNull(editText, "binding.includeCreditCardForm.editTextSecurityCode");
        return editText;
    }

    // The short form has no zip code field.
    public Void getZipCodeField() {
        return null;
    }

    // The short form has no billing state field.
    public Void getBillingStateField() {
        return null;
    }

    private final StoreCreditCardPaymentBaseBinding binding;
}
