/*
 * Stores the given CTA type under the key "Click" and returns the builder for chaining.
 */
package com.cyderix.cyderix.data.objects.builders;

public final class SecretLastPageClickEventBuilder extends HiveEventDataBuilder<SecretLastPageClickEventBuilder> {
    /**
     * Set CTA type
     */
    public final SecretLastPageClickEventBuilder setCtaType(String ctaType) {
        return this.set("Click", ctaType);
    }
}
