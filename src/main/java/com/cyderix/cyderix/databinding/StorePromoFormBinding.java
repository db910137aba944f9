/*
 * Declares the promo code form binding: the promo code input, the promo layout, and an error row
 * with its message text, plus the promo view model that a subclass keeps in mViewModel. Both
 * payment bindings include this form and pass their promo view model in through setPromoViewModel
 * during their executeBindings.
 */
package com.cyderix.cyderix.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cyderix.cyderix.ui.cardselection.PromoViewModel;

public abstract class StorePromoFormBinding extends ViewDataBinding {
    /**
     * Starts null and is set by the subclass's implementation of setPromoViewModel.
     */
    protected PromoViewModel mViewModel;

    public final EditText editPromoCode;
    public final RelativeLayout layoutPromo;
    public final LinearLayout layoutPromoError;
    public final TextView textPromoError;
    protected StorePromoFormBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , EditText editPromoCode
        , RelativeLayout layoutPromo
        , LinearLayout layoutPromoError
        , TextView textPromoError
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editPromoCode = editPromoCode;
        this.layoutPromo = layoutPromo;
        this.layoutPromoError = layoutPromoError;
        this.textPromoError = textPromoError;
    }
    /**
     * The payment bindings call this when their 0xa0 mask matches, that is, on a new promo view
     * model or a full invalidate.
     */
    public abstract void setPromoViewModel(PromoViewModel viewModel);
}
