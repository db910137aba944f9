/*
 * Exposes carousel counts of new mutuals, new interested and total mutuals. Each getter reads its
 * value from the wrapped JSON on every call, with no caching. getMutableCopy passes this summary's
 * JsonObject to a new MutableCarouselSummary.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;
import com.cyderix.cyderix.data.objects.json.mutable.MutableCarouselSummary;
import com.cyderix.cyderix.data.objects.json.mutable.MutatableJSONBackedObject;

public class CarouselSummary extends MutatableJSONBackedObject<MutableCarouselSummary> {

    public CarouselSummary(JsonObject jsonObject) {
        super(jsonObject);
    }

    @Override
    protected MutableCarouselSummary getMutableCopy() {
        return new MutableCarouselSummary(this.jsonObject);
    }

    public Integer getNewMutual() {
        return jsonObject.getInteger("new_mutual");
    }

    public Integer getNewInterested() {
        return jsonObject.getInteger("new_interested");
    }

    public Integer getTotalMutual() {
        return jsonObject.getInteger("total_mutual");
    }
}
