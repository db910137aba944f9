/*
 * Exposes the input widgets of a credit-card form, from card number and expiry to the billing
 * fields, so other code can read or fill them without knowing the concrete form fragment.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;

public interface CreditCardFormViews {
    LinearLayout getCardSelectorLayout();
    EditText getCpfEditText();
    EditText getCardNumberEditText();
    EditText getSecurityCodeEditText();
    CreditCardExpirationDateView getExpirationDateView();
    EditText getZipCodeEditText();
    Spinner getBillingStateSpinner();
}
