// Stand-in for the Amazon In-App Purchasing API v1 (com.amazon.inapp.purchasing), which no registry
// serves: only the members the app calls.

// There is no store here: every purchase request is answered unpaid (FAILED, no receipt).
package com.amazon.inapp.purchasing;

import java.util.UUID;

public final class PurchasingManager {

    private static PurchasingObserver observer;

    private PurchasingManager() {
    }

    public static void registerObserver(PurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
    }

    /** Answers the registered observer at once; returns the request id. */
    public static String initiatePurchaseRequest(String sku) {
        String requestId = UUID.randomUUID().toString();
        if (observer != null) {
            observer.onPurchaseResponse(new PurchaseResponse(null, null, PurchaseResponse.PurchaseRequestStatus.FAILED));
        }
        return requestId;
    }
}
