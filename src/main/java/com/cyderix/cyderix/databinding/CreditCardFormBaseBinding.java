/*
 * Abstract holder for a card form: an expiration date view, a security code EditText, the
 * expired-form layout, a RadioButton and its RadioGroup, kept as public final fields.
 * ExpiredCardFormBinding fills them from its inflated layout.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;

public abstract class CreditCardFormBaseBinding extends ViewDataBinding {
    public final CreditCardExpirationDateView expirationDateView;
    public final EditText securityCodeView;
    public final LinearLayout expiredFormLayout;
    public final RadioButton radioButton;
    public final RadioGroup radioGroup;

    /**
     * Stores the views after ViewDataBinding's setup; the subclass must pass them in exactly this
     * order, since two swapped arguments of the same type would still compile.
     */
    protected CreditCardFormBaseBinding(DataBindingComponent _bindingComponent, View _root,
                                        int _localFieldCount, CreditCardExpirationDateView expirationDateView,
                                        EditText securityCodeView, LinearLayout expiredFormLayout,
                                        RadioButton radioButton, RadioGroup radioGroup) {
        super(_bindingComponent, _root, _localFieldCount);
        this.expirationDateView = expirationDateView;
        this.securityCodeView = securityCodeView;
        this.expiredFormLayout = expiredFormLayout;
        this.radioButton = radioButton;
        this.radioGroup = radioGroup;
    }

}
