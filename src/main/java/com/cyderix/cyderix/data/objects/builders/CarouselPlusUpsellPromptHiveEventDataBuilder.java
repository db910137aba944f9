/*
 * Chainable event data with two string fields, "entry_point" and "choice", so both can be set in
 * one expression.
 */
package com.cyderix.cyderix.data.objects.builders;

public class CarouselPlusUpsellPromptHiveEventDataBuilder extends HiveEventDataBuilder<CarouselPlusUpsellPromptHiveEventDataBuilder> {

    public CarouselPlusUpsellPromptHiveEventDataBuilder() {
    }

    public CarouselPlusUpsellPromptHiveEventDataBuilder setEntryPoint(String entryPoint) {
        return set("entry_point", entryPoint);
    }

    /**
     * Returns the same builder, so setEntryPoint(a).setChoice(b) fills both keys on one object.
     */
    public CarouselPlusUpsellPromptHiveEventDataBuilder setChoice(String choice) {
        return set("choice", choice);
    }
}
