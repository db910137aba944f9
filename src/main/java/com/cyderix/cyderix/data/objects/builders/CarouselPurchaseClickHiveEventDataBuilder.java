/*
 * Chainable event data for a purchase click, holding the clicked "button" and the "purchase"
 * strings; each setter returns the same builder.
 */
package com.cyderix.cyderix.data.objects.builders;

public class CarouselPurchaseClickHiveEventDataBuilder extends HiveEventDataBuilder<CarouselPurchaseClickHiveEventDataBuilder> {

    public CarouselPurchaseClickHiveEventDataBuilder() {
    }

    public CarouselPurchaseClickHiveEventDataBuilder setButton(String button) {
        return set("button", button);
    }

    public CarouselPurchaseClickHiveEventDataBuilder setPurchase(String purchase) {
        return set("purchase", purchase);
    }
}
