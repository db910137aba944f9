/*
 * Names the store purchase outcomes and builds a URL for each from a fixed host, a fixed key
 * segment and the outcome string.
 */
package com.cyderix.cyderix.data.payments;

public enum StoreResult {

    SUCCESS("success"),
    FAILURE("failure"),
    CANCEL("cancel");

    private String resultString;

    StoreResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }

    /**
     * Joins scheme, host, key and result with slashes, so CANCEL's URL ends in
     * /androidstoreresult/cancel.
     */
    public String getURL() {
        return "https://" + getHost() + "/" + getKey() + "/" + getResultString();
    }

    public static String getHost() {
        return "shop.example";
    }

    public static String getKey() {
        return "androidstoreresult";
    }

}
