// Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP, PayPal_MPL.jar), which no registry serves: only the members the app calls.

// There is no PayPal here: checkout gives an intent for the library's payment screen, which no app
// here answers, so no payment is ever made.
package com.paypal.android.MEP;

import android.content.Context;
import android.content.Intent;

public class PayPal {

    private static PayPal instance;

    private PayPal() {
    }

    public static PayPal getInstance() {
        return instance;
    }

    public static PayPal initWithAppID(Context context, String appID, int server) {
        instance = new PayPal();
        return instance;
    }

    public Intent checkout(PayPalPayment payment, Context context) {
        return new Intent().setClassName(context, "com.paypal.android.MEP.PayPalActivity");
    }
}
