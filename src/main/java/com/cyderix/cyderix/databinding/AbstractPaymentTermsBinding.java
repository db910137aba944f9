/*
 * Abstract holder for the views of a payment terms layout: an agree checkbox, the clause texts, a
 * header text, and an incorrect-payment section with its own text and toggle text view. It
 * declares no variables. PaymentTermsBinding fills every field from the mapped layout array and,
 * at bind time, changes only the header text's movement method.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public abstract class AbstractPaymentTermsBinding extends ViewDataBinding  {

    @NonNull
    public final android.widget.CheckBox agreeCheckBox;
    @NonNull
    public final android.widget.LinearLayout agreeableTermsLayout;
    @NonNull
    public final android.widget.LinearLayout incorrectPaymentLayout;
    @NonNull
    public final android.widget.TextView cancellationText;
    @NonNull
    public final android.widget.TextView paymentText;
    @NonNull
    public final android.widget.TextView recurringText;
    @NonNull
    public final android.widget.TextView incorrectPaymentText;
    @NonNull
    public final android.widget.TextView termsHeaderText;
    @NonNull
    public final android.widget.TextView incorrectPaymentToggle;

    /**
     * Arguments arrive in the order the subclass casts them from the mapped array, which is not
     * layout order. PaymentTermsBinding passes slot 9 first for the checkbox and slot 1 for
     * termsHeaderText.
     */
    protected AbstractPaymentTermsBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , android.widget.CheckBox agreeCheckBox
        , android.widget.LinearLayout agreeableTermsLayout
        , android.widget.LinearLayout incorrectPaymentLayout
        , android.widget.TextView cancellationText
        , android.widget.TextView paymentText
        , android.widget.TextView recurringText
        , android.widget.TextView incorrectPaymentText
        , android.widget.TextView termsHeaderText
        , android.widget.TextView incorrectPaymentToggle
    ) {
        // PaymentTermsBinding passes 0 here because it observes nothing.
        super(bindingComponent, root_, localFieldCount);
        this.agreeCheckBox = agreeCheckBox;
        this.agreeableTermsLayout = agreeableTermsLayout;
        this.incorrectPaymentLayout = incorrectPaymentLayout;
        this.cancellationText = cancellationText;
        this.paymentText = paymentText;
        this.recurringText = recurringText;
        this.incorrectPaymentText = incorrectPaymentText;
        this.termsHeaderText = termsHeaderText;
        this.incorrectPaymentToggle = incorrectPaymentToggle;
    }

}
