/*
 * Lists payment methods, each with a string value, an integer code and a separate method code,
 * plus a localized label read by ordinal. enumOf maps a string value back without regard to case,
 * and toString returns that same string value.
 */
package com.cyderix.cyderix.data.payments;

import com.cyderix.cyderix.R;
import com.cyderix.cyderix.CyderixApplication;
import com.cyderix.cyderix.data.events.StringValued;

public enum PaymentType implements StringValued {
    /**
     * intValue and methodValue differ for several entries (COMPED is 16 and 50, CREDIT_CARD 1 and
     * 0) and match for others such as GOOGLE_PLAY at 120, so the two accessors are not
     * interchangeable.
     */
    COMPED("comped", 16, 50),
    CREDIT_CARD("creditcard", 1, 0),
    PAYPAL("paypal", 2, 23),
    PAYPAL_EXPRESS("paypal_express", 104, 104),
    CHECK("check", 3, 41),
    EARN_REFER("earn_refer", 4, 24),
    DIRECT_DEBIT("direct_debit", 6, 11),
    BANK_TRANSFER("bank_transfer", 7, 20),
    SOFORT("realtime_bank_transfer_sofort", 11, 25),
    GIROPAY("realtime_bank_transfer_giropay", 14, 28),
    BOKU("boku", 9, 31),
    ITUNES_INSTANT("itunes_instant", 13, 27),
    AMAZON("amazon_mobile", 17, 33),
    EMAIL_INVITE("email_invite", 51, 51),
    ASTROPAY("astro_pay_card", 101, 101),
    BOLETO("boleto_bancario", 102, 102),
    IDEAL("ideal", 103, 103),
    GOOGLE_PLAY("google_play", 120, 120),
    SEPA_DIRECT_DEBIT("sepa_direct_debit", 52, 52),;

    private final String stringValue;

    private final int intValue;

    private final int methodValue;

    PaymentType(String stringValue, int intValue, int methodValue) {
        this.stringValue = stringValue;
        this.intValue = intValue;
        this.methodValue = methodValue;
    }

    /**
     * Case-insensitive scan: "PayPal" gives PAYPAL; null or unknown input gives null.
     */
    public static PaymentType enumOf(String paymentType) {
        for (PaymentType paymentTypeEnum: PaymentType.values()) {
            if (paymentTypeEnum.stringValue.equalsIgnoreCase(paymentType)) {
                return paymentTypeEnum;
            }
        }
        return null;
    }

    @Override
    public String stringValue() {
        return stringValue;
    }

    public int intValue() {
        return intValue;
    }

    public int methodValue() {
        return methodValue;
    }

    /**
     * Makes toString differ from name(): CREDIT_CARD prints as creditcard.
     */
    @Override
    public String toString(){
        return stringValue();
    }

    /**
     * Indexed by ordinal into R.array.payment_type_names, which must follow this declaration
     * order.
     */
    public String toLocalizedString() {
        return String.valueOf(CyderixApplication.getInstance().getResources().getTextArray(R.array.payment_type_names)[ordinal()]);
    }
}
