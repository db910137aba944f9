// Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP, PayPal_MPL.jar), which no registry serves: only the members the app calls.

package com.paypal.android.MEP;

public class PayPalInvoiceItem {

    private String id;
    private String name;

    public void setID(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
