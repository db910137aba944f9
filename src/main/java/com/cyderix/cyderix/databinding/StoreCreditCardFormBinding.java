/*
 * Holds typed references to the short credit card form's views and the credit card view model.
 * Static entry points build the concrete binding for R.layout.store_credit_card_form. inflate
 * creates the views and the binding together, while bind attaches a binding to views already
 * inflated from that layout. The overloads without a component pass the default
 * DataBindingComponent. Subclasses implement setViewModel, and getViewModel returns whatever was
 * last stored in mViewModel.
 */
package com.cyderix.cyderix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;
import com.cyderix.cyderix.ui.widgets.EditText;

/**
 * Base binding for the short credit card form layout (store_credit_card_form); subclasses store
 * the view model and apply it to these views.
 */
public abstract class StoreCreditCardFormBinding extends ViewDataBinding {
    /**
     * Starts null and is written by the subclass's setViewModel. getViewModel returns it
     * unchanged.
     */
    protected CreditCardViewModel mViewModel;

    public final TextView textViewCardNumber;
    /**
     * The card number and CPF use the imported app EditText widget. The security code, promo code
     * and name on card use android.widget.EditText, written out in full because the short name is
     * already taken by the import.
     */
    public final EditText editTextCardNumber;
    public final ImageView imageViewLock;
    public final TextView textViewExpirationDate;
    /**
     * The expiration date is the app's CreditCardExpirationDateView rather than an EditText, so
     * callers read it through that widget's own API.
     */
    public final CreditCardExpirationDateView editTextExpirationDate;
    public final TextView textViewSecurityCode;
    public final android.widget.EditText editTextSecurityCode;
    public final RelativeLayout layoutPromoCode;
    public final TextView textViewPromoCode;
    public final LinearLayout layoutPromoInput;
    public final android.widget.EditText editTextPromoCode;
    public final TextView textViewNameOnCard;
    public final android.widget.EditText editTextNameOnCard;
    public final LinearLayout layoutCpf;
    public final TextView textViewCpf;
    public final EditText editTextCpf;
    public final LinearLayout layoutNameOnCard;
    /**
     * The view arguments arrive already cast from the subclass's bindings array and are stored as
     * given. A wrong slot shows up as a ClassCastException in the subclass, not here.
     */
    protected StoreCreditCardFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView textViewCardNumber
        , EditText editTextCardNumber
        , ImageView imageViewLock
        , TextView textViewExpirationDate
        , CreditCardExpirationDateView editTextExpirationDate
        , TextView textViewSecurityCode
        , android.widget.EditText editTextSecurityCode
        , RelativeLayout layoutPromoCode
        , TextView textViewPromoCode
        , LinearLayout layoutPromoInput
        , android.widget.EditText editTextPromoCode
        , TextView textViewNameOnCard
        , android.widget.EditText editTextNameOnCard
        , LinearLayout layoutCpf
        , TextView textViewCpf
        , EditText editTextCpf
        , LinearLayout layoutNameOnCard
    ) {
        // _localFieldCount sizes the base class's table of observed slots, one per field that the
        // subclass registers.
        super(_bindingComponent, _root, _localFieldCount);
        this.textViewCardNumber = textViewCardNumber;
        this.editTextCardNumber = editTextCardNumber;
        this.imageViewLock = imageViewLock;
        this.textViewExpirationDate = textViewExpirationDate;
        this.editTextExpirationDate = editTextExpirationDate;
        this.textViewSecurityCode = textViewSecurityCode;
        this.editTextSecurityCode = editTextSecurityCode;
        this.layoutPromoCode = layoutPromoCode;
        this.textViewPromoCode = textViewPromoCode;
        this.layoutPromoInput = layoutPromoInput;
        this.editTextPromoCode = editTextPromoCode;
        this.textViewNameOnCard = textViewNameOnCard;
        this.editTextNameOnCard = editTextNameOnCard;
        this.layoutCpf = layoutCpf;
        this.textViewCpf = textViewCpf;
        this.editTextCpf = editTextCpf;
        this.layoutNameOnCard = layoutNameOnCard;
    }
    /**
     * StoreCreditCardPaymentBinding calls this from its executeBindings whenever its view model
     * bit or its invalidate-all bit is set.
     */
    public abstract void setViewModel(@Nullable CreditCardViewModel viewModel);

    @Nullable
    public CreditCardViewModel getViewModel() {
        // May be null, either before any view model is set or after null is passed to
        // setViewModel.
        return mViewModel;
    }

    public static StoreCreditCardFormBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the component registered through DataBindingUtil.setDefaultComponent, or null if
        // none has been registered.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static StoreCreditCardFormBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent component) {
        // DataBindingUtil chooses the concrete subclass for this layout id. When attachToRoot is
        // false, root only supplies layout parameters for the inflated view.
        return DataBindingUtil.inflate(inflater, R.layout.store_credit_card_form, root, attachToRoot, component);
    }

    public static StoreCreditCardFormBinding bind(View view) {
        // Same as the two-argument form, but uses the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static StoreCreditCardFormBinding bind(View view, DataBindingComponent component) {
        // view must be the root of a store_credit_card_form layout. The binding class is looked up
        // by that layout id, and the result is cast to this abstract type.
        return (StoreCreditCardFormBinding) bind(component, view, R.layout.store_credit_card_form);
    }
}
