// Stand-in for the PayPal Mobile Payments Library (com.paypal.android.MEP, PayPal_MPL.jar), which no registry serves: only the members the app calls.

package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * The setters store their values without checks, and this stub's PayPal.checkout reads none of
 * them.
 */
public class PayPalPayment {

    private PayPalInvoiceData invoiceData;
    private String customID;
    private String recipient;
    private String currencyType;
    private BigDecimal subtotal;
    private String merchantName;
    private String ipnUrl;

    public void setInvoiceData(PayPalInvoiceData invoiceData) {
        this.invoiceData = invoiceData;
    }

    public void setCustomID(String customID) {
        this.customID = customID;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setIpnUrl(String ipnUrl) {
        this.ipnUrl = ipnUrl;
    }
}
