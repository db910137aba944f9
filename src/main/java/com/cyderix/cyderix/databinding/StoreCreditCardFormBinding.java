package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;
import com.cyderix.cyderix.ui.widgets.EditText;

/**
 * Base binding for the short credit card form layout; subclasses store the view model and apply it
 * to these views.
 */
public abstract class StoreCreditCardFormBinding extends ViewDataBinding {
    /**
     * Set only through setViewModel; null means no view model is bound yet.
     */
    protected CreditCardViewModel mViewModel;

    public final EditText editCardNumber;
    public final EditText editCardName;
    public final CreditCardExpirationDateView expirationDateView;
    /**
     * Uses the platform EditText, unlike the two fields above that use the app widget of the same
     * simple name.
     */
    public final android.widget.EditText editCardSecurityCode;
    public final android.widget.EditText editPostalCode;
    public final android.widget.EditText editPhone;
    public final ImageView imageCardType;
    public final LinearLayout layoutCardNumber;
    public final LinearLayout layoutCardName;
    public final LinearLayout layoutExpirationDate;
    public final RelativeLayout layoutPostalCode;
    public final LinearLayout layoutPhone;
    public final TextView labelCardNumber;
    public final TextView labelCardName;
    public final TextView labelExpirationDate;
    public final TextView labelSecurityCode;
    public final TextView labelPostalCode;
    public final TextView labelPhone;
    /**
     * Parameters arrive in the order the subclass pulls them from its bindings array, so
     * reordering here must be mirrored there.
     */
    protected StoreCreditCardFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , EditText editCardNumber
        , EditText editCardName
        , CreditCardExpirationDateView expirationDateView
        , android.widget.EditText editCardSecurityCode
        , android.widget.EditText editPostalCode
        , android.widget.EditText editPhone
        , ImageView imageCardType
        , LinearLayout layoutCardNumber
        , LinearLayout layoutCardName
        , LinearLayout layoutExpirationDate
        , RelativeLayout layoutPostalCode
        , LinearLayout layoutPhone
        , TextView labelCardNumber
        , TextView labelCardName
        , TextView labelExpirationDate
        , TextView labelSecurityCode
        , TextView labelPostalCode
        , TextView labelPhone
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editCardNumber = editCardNumber;
        this.editCardName = editCardName;
        this.expirationDateView = expirationDateView;
        this.editCardSecurityCode = editCardSecurityCode;
        this.editPostalCode = editPostalCode;
        this.editPhone = editPhone;
        this.imageCardType = imageCardType;
        this.layoutCardNumber = layoutCardNumber;
        this.layoutCardName = layoutCardName;
        this.layoutExpirationDate = layoutExpirationDate;
        this.layoutPostalCode = layoutPostalCode;
        this.layoutPhone = layoutPhone;
        this.labelCardNumber = labelCardNumber;
        this.labelCardName = labelCardName;
        this.labelExpirationDate = labelExpirationDate;
        this.labelSecurityCode = labelSecurityCode;
        this.labelPostalCode = labelPostalCode;
        this.labelPhone = labelPhone;
    }
    /**
     * Subclasses mark the view model dirty and schedule a rebind rather than updating views at
     * once.
     */
    public abstract void setViewModel(CreditCardViewModel viewModel);
}
