// Stand-in for the Amazon In-App Purchasing API v1 (com.amazon.inapp.purchasing), which no registry
// serves: only the members the app calls.

// There is no store here: every purchase request is answered unpaid (FAILED, no receipt). Only a
// test's own call to setTestResponse may make the next answers otherwise.
package com.amazon.inapp.purchasing;

import java.util.UUID;

public final class PurchasingManager {

    private static PurchasingObserver observer;
    private static PurchaseResponse.PurchaseRequestStatus testStatus = PurchaseResponse.PurchaseRequestStatus.FAILED;
    private static String testUserId;
    private static String testToken;

    private PurchasingManager() {
    }

    public static void registerObserver(PurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
    }

    /** Answers the registered observer at once; returns the request id. */
    public static String initiatePurchaseRequest(String sku) {
        String requestId = UUID.randomUUID().toString();
        if (observer != null) {
            boolean paid = testStatus == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL;
            observer.onPurchaseResponse(new PurchaseResponse(requestId, testUserId,
                    paid ? new Receipt(sku, testToken) : null, testStatus));
        }
        return requestId;
    }

    /** For tests only: how the following purchase requests are answered. */
    public static void setTestResponse(PurchaseResponse.PurchaseRequestStatus status, String userId, String purchaseToken) {
        testStatus = status;
        testUserId = userId;
        testToken = purchaseToken;
    }
}
