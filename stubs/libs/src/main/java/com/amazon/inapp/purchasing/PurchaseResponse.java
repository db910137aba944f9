// Stand-in for the Amazon In-App Purchasing API v1 (com.amazon.inapp.purchasing), which no registry
// serves: only the members the app calls.

package com.amazon.inapp.purchasing;

public class PurchaseResponse {

    public enum PurchaseRequestStatus {
        SUCCESSFUL, FAILED, INVALID_SKU, ALREADY_ENTITLED
    }

    private final String userId;
    private final Receipt receipt;
    private final PurchaseRequestStatus status;

    public PurchaseResponse(String userId, Receipt receipt, PurchaseRequestStatus status) {
        this.userId = userId;
        this.receipt = receipt;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() {
        return status;
    }
}
