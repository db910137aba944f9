// Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP, PayPal_MPL.jar), which no registry serves: only the members the app calls.

package com.paypal.android.MEP;

import java.util.ArrayList;

public class PayPalInvoiceData {

    private final ArrayList<PayPalInvoiceItem> items = new ArrayList<>();

    public void add(PayPalInvoiceItem item) {
        items.add(item);
    }
}
