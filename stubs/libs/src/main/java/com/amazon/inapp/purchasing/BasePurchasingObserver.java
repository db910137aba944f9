// Stand-in for the Amazon In-App Purchasing API v1 (com.amazon.inapp.purchasing), which no registry
// serves: only the members the app calls.

package com.amazon.inapp.purchasing;

import android.content.Context;

public abstract class BasePurchasingObserver implements PurchasingObserver {

    private final Context context;

    public BasePurchasingObserver(Context context) {
        this.context = context;
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
    }
}
