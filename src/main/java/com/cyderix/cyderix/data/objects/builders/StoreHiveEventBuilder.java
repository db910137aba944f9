/*
 * Sets the store-specific fields of an analytics event: entry point, referrer, payment type and
 * cancellation page. Each setter calls set and returns this builder's type, so calls chain. The
 * overloads take different enum types but write to the same key.
 */
package com.cyderix.cyderix.data.objects.builders;

import com.cyderix.cyderix.data.enums.store.PaymentType;
import com.cyderix.cyderix.data.enums.store.StoreEntryPoint;
import com.cyderix.cyderix.data.enums.store.StorePage;
import com.cyderix.cyderix.data.payments.UpsellPlacement;

public class StoreHiveEventBuilder extends HiveEventBuilder<StoreHiveEventBuilder> {
    
    /**
     * Shares the "entry_point" key with the UpsellPlacement overload, so either type fills the
     * same field.
     */
    public StoreHiveEventBuilder setEntryPoint(StoreEntryPoint entryPoint) {
        return set("entry_point", entryPoint);
    }

    /**
     * The store activities hand their entry point as an UpsellPlacement.
     */
    public StoreHiveEventBuilder setEntryPoint(UpsellPlacement entryPoint) {
        return set("entry_point", entryPoint);
    }

    /**
     * Takes a StorePage here and a StoreEntryPoint in the next overload; both write "referrer".
     */
    public StoreHiveEventBuilder setReferrer(StorePage page) {
        return set("referrer", page);
    }
    
    public StoreHiveEventBuilder setReferrer(StoreEntryPoint page) {
        return set("referrer", page);
    }
    
    /**
     * Takes the store PaymentType; the overload below takes the payments-package type of the same
     * simple name, which is why that parameter is fully qualified.
     */
    public StoreHiveEventBuilder setPaymentType(PaymentType type) {
        return set("payment_type", type);
    }
    
    /**
     * The payment type as the subscription manager keys its plan groups.
     */
    public StoreHiveEventBuilder setPaymentType(com.cyderix.cyderix.data.payments.PaymentType type) {
        return set("payment_type", type);
    }

    /**
     * Records which store page the cancellation happened on.
     */
    public StoreHiveEventBuilder setCancellationPage(StorePage page) {
        return set("cancellation_page", page);
    }
}
