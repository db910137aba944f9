package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.cardselection.CreditCardViewModel;
import com.cyderix.cyderix.ui.widgets.CreditCardExpirationDateView;

/**
 * Base binding for the long card form, which adds address, city, region and country fields plus a
 * country spinner.
 */
public abstract class StoreCreditCardLongFormBinding extends ViewDataBinding {
    protected CreditCardViewModel mViewModel;

    /**
     * Here the platform EditText is the default; the security code and phone use the app widget
     * under its full name.
     */
    public final EditText editCardNumber;
    public final EditText editCardName;
    public final com.cyderix.cyderix.ui.widgets.EditText editSecurityCode;
    public final EditText editPostalCode;
    public final com.cyderix.cyderix.ui.widgets.EditText editPhone;
    public final CreditCardExpirationDateView expirationDateView;
    public final EditText editAddress;
    public final EditText editCity;
    public final EditText editRegion;
    public final EditText editCountry;
    public final ImageView imageCardType;
    public final LinearLayout layoutCardNumber;
    public final LinearLayout layoutCardName;
    public final LinearLayout layoutExpiration;
    public final RelativeLayout layoutPostalCode;
    public final LinearLayout layoutPhone;
    public final Spinner spinnerCountry;
    public final TextView labelCardNumber;
    public final TextView labelCardName;
    public final TextView labelExpiration;
    public final TextView labelSecurityCode;
    public final TextView labelPostalCode;
    public final TextView labelPhone;
    public final TextView labelAddress;
    public final TextView labelCity;
    public final TextView labelRegion;
    public final TextView labelCountry;
    /**
     * Parameter order matches the subclass bindings array casts and must change together with
     * them.
     */
    protected StoreCreditCardLongFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , EditText editCardNumber
        , EditText editCardName
        , com.cyderix.cyderix.ui.widgets.EditText editSecurityCode
        , EditText editPostalCode
        , com.cyderix.cyderix.ui.widgets.EditText editPhone
        , CreditCardExpirationDateView expirationDateView
        , EditText editAddress
        , EditText editCity
        , EditText editRegion
        , EditText editCountry
        , ImageView imageCardType
        , LinearLayout layoutCardNumber
        , LinearLayout layoutCardName
        , LinearLayout layoutExpiration
        , RelativeLayout layoutPostalCode
        , LinearLayout layoutPhone
        , Spinner spinnerCountry
        , TextView labelCardNumber
        , TextView labelCardName
        , TextView labelExpiration
        , TextView labelSecurityCode
        , TextView labelPostalCode
        , TextView labelPhone
        , TextView labelAddress
        , TextView labelCity
        , TextView labelRegion
        , TextView labelCountry
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editCardNumber = editCardNumber;
        this.editCardName = editCardName;
        this.editSecurityCode = editSecurityCode;
        this.editPostalCode = editPostalCode;
        this.editPhone = editPhone;
        this.expirationDateView = expirationDateView;
        this.editAddress = editAddress;
        this.editCity = editCity;
        this.editRegion = editRegion;
        this.editCountry = editCountry;
        this.imageCardType = imageCardType;
        this.layoutCardNumber = layoutCardNumber;
        this.layoutCardName = layoutCardName;
        this.layoutExpiration = layoutExpiration;
        this.layoutPostalCode = layoutPostalCode;
        this.layoutPhone = layoutPhone;
        this.spinnerCountry = spinnerCountry;
        this.labelCardNumber = labelCardNumber;
        this.labelCardName = labelCardName;
        this.labelExpiration = labelExpiration;
        this.labelSecurityCode = labelSecurityCode;
        this.labelPostalCode = labelPostalCode;
        this.labelPhone = labelPhone;
        this.labelAddress = labelAddress;
        this.labelCity = labelCity;
        this.labelRegion = labelRegion;
        this.labelCountry = labelCountry;
    }
    /**
     * Subclasses store the view model and schedule a rebind of these views.
     */
    public abstract void setViewModel(CreditCardViewModel viewModel);
}
