/*
 * Builds store event data. Entry point, referrer and cancellation page are passed to set as enum
 * values, while payment type and the subscription flag are turned into strings first. setReferrer
 * is overloaded for either a StorePage or an UpsellPlacement, and both write the "referrer" key.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.payments.UpsellPlacement;
import com.cyderix.cyderix.data.payments.PaymentType;
import com.cyderix.cyderix.data.enums.store.StorePage;

public class StoreHiveEventDataBuilder extends HiveEventDataBuilder<StoreHiveEventDataBuilder> {

    public StoreHiveEventDataBuilder setEntryPoint(UpsellPlacement page) {
        return set("entry_point", page);
    }

    public StoreHiveEventDataBuilder setReferrer(StorePage referrer) {
        return set("referrer", referrer);
    }

    public StoreHiveEventDataBuilder setReferrer(UpsellPlacement referrer) {
        return set("referrer", referrer);
    }

    public StoreHiveEventDataBuilder setPaymentType(PaymentType paymentType) {
        // A null payment type stores nothing and returns the builder unchanged, which also keeps
        // the switch from throwing NullPointerException.
        if (paymentType == null) {
            return this;
        }

        String type = null;
        // Seven types get fixed short names; for example, PAYPAL_EXPRESS becomes "pp_express". The
        // next group uses toString, which gives the constant name, such as "SEPA_DIRECT_DEBIT",
        // unless PaymentType overrides it.
        switch (paymentType) {
            case CREDIT_CARD:
                type = "credit";
                break;
            case BANK_TRANSFER:
                type = "bank";
                break;
            case PAYPAL_EXPRESS:
                type = "pp_express";
                break;
            case SOFORT:
                type = "sofort";
                break;
            case BOLETO:
                type = "boleto";
                break;
            case GIROPAY:
                type = "giropay";
                break;
            case ASTROPAY:
                type = "astropay";
                break;
            case CHECK:
            case DIRECT_DEBIT:
            case SEPA_DIRECT_DEBIT:
            case PAYPAL:
            case IDEAL:
            case BOKU:
            case AMAZON:
                type = paymentType.toString();
                break;
            default:
                // Other payment types are not mapped.
                type = null;
                break;
        }

        // For a type with no case, type is null, and set is still called with null under
        // "payment_type".
        return set("payment_type", type);
    }

    public StoreHiveEventDataBuilder setCancellationPage(StorePage cancellationPage) {
        return set("cancellation_page", cancellationPage);
    }

    public StoreHiveEventDataBuilder setEntryMessageType(String messageType) {
        return set("message_type", messageType);
    }

    public StoreHiveEventDataBuilder setType(boolean isSubscription) {
        // true gives "Sub" and false gives "Non-sub".
        return set("type", isSubscription ? "Sub" : "Non-sub");
    }

    public StoreHiveEventDataBuilder setButton(String button) {
        return set("button", button);
    }
}
