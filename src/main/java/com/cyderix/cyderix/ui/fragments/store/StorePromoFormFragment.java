/*
 * Collects an optional promo code for a purchase. The form never reports errors, and
 * addPurchaseData copies the code only when the field holds text. getPromoCode reads the field
 * through getView(), so it must run after onCreateView.
 */
package com.cyderix.cyderix.ui.fragments.store;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.data.objects.java.StorePurchaseData;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.widget.EditText;

public class StorePromoFormFragment extends AbstractPaymentFormFragment {

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void removeAsListener() {

    }

    @Override
    public boolean doesFormHaveErrors() {
        return false;
    }

    @Override
    public void showFormErrors() {

    }

    @Override
    public void addPurchaseData(final StorePurchaseData storePurchaseData) {

        // An empty field gives null, which leaves any promo code already in storePurchaseData
        // unchanged.
        String promoCode = getPromoCode();
        if (promoCode != null) {
            storePurchaseData.setPromoCode(promoCode);
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_promo_form_fragment);
    }

    public String getPromoCode() {
        EditText editTextPromoCode = (EditText) getView().findViewById(R.id.editTextPromoCode);
        String promoCode = editTextPromoCode.getText().toString();
        if (TextUtils.isEmpty(promoCode)) {
            promoCode = null;
        }
        return promoCode;
    }

}
