/*
 * Names the payment methods by lowercase wire strings, looks them up without regard to case and
 * gives localized names. toLocalizedString indexes the payment_type_names array by ordinal, so
 * that array must list its names in the same order as the constants here; inserting a constant in
 * the middle shifts every later name.
 */
package com.cyderix.cyderix.data.enums.store;

import android.content.res.Resources;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.enums.IStringValuedEnum;

/**
 * Ex. COMPED("comped")
 *
 */

public enum PaymentType implements IStringValuedEnum {
    COMPED("comped"),
    CREDIT_CARD("creditcard"),
    PAYPAL("paypal"),
    PAYPAL_EXPRESS("paypal_express"),
    CHECK("check"),
    EARN_REFER("earn_refer"),
    DIRECT_DEBIT("direct_debit"),
    BANK_TRANSFER("bank_transfer"),
    REAL_TIME_BANK_TRANSFER_SOFOT("realtime_bank_transfer_sofort"),
    REAL_TIME_BANK_TRANSFER_GIROPAY("realtime_bank_transfer_giropay"),
    BOKU("boku"),
    ITUNES_INSTANT("itunes_instant"),
    AMAZON("amazon_mobile"),
    EMAIL_INVITE("email_invite"),
    ASTRO_PAY_CARD("astro_pay_card"),
    BOLETO_BANCARIO("boleto_bancario"),
    IDEAL("ideal"),
    GOOGLE_PLAY("google_play");

    private final String value;

    private PaymentType(String value) {
        this.value = value;
    }

    @Override
    public String stringValue() {
        return this.value;
    }

    public String toLocalizedString() {
        Resources resources = CyderixApplication.getApplication().getResources();
        return String.valueOf(resources.getTextArray(R.array.payment_type_names)[this.ordinal()]);
    }

    /**
     * Matching ignores case, so "PayPal" gives PAYPAL, and an unknown string or null gives null.
     * The whole string is compared, so "paypal_express" gives PAYPAL_EXPRESS and never PAYPAL.
     */
    public static PaymentType enumOf(String searchValue) {
        PaymentType enumOf = null;

        for (PaymentType value : PaymentType.values()) {
            if (value.value.equalsIgnoreCase(searchValue)) {
                enumOf = value;
                break;
            }
        }

        return enumOf;
    }
}
