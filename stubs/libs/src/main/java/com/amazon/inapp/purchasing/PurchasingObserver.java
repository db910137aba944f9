// Stand-in for the Amazon In-App Purchasing API v1 (com.amazon.inapp.purchasing), which no registry
// serves: only the members the app calls.

package com.amazon.inapp.purchasing;

public interface PurchasingObserver {

    void onPurchaseResponse(PurchaseResponse purchaseResponse);
}
