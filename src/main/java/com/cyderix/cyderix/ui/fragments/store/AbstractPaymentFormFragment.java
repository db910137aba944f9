/*
 * Contract for store payment form fragments: report whether entered fields have errors, show them,
 * and copy the entered values into a StorePurchaseData.
 */
package com.cyderix.cyderix.ui.fragments.store;

import com.cyderix.cyderix.data.objects.java.StorePurchaseData;
import com.cyderix.cyderix.ui.fragments.ZFragment;

public abstract class AbstractPaymentFormFragment extends ZFragment {
    public abstract boolean doesFormHaveErrors();
    public abstract void showFormErrors();

    public abstract void addPurchaseData(StorePurchaseData storePurchaseData);
}
