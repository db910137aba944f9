/*
 * Reads a localized value object into three immutable fields: a numeric value, the cdata text and
 * a label.
 */
package com.cyderix.cyderix.data.objects.json;

import com.cyderix.zaframework.json.JsonObject;

import java.io.Serializable;

/**
 * Wrapper class for the struct returned for localized strings.
 */
public class CData implements Serializable {

    private final double numericalValue;
    private final String value;
    private final String label;

    public CData(final JsonObject jsonObject) {
        // A null object or a missing key yields 0.0 for the number and null for the strings, so
        // toString can return null.
        this.numericalValue = (jsonObject != null && jsonObject.has("value")) ? jsonObject.getDouble("value") : 0.0f;
        this.value = (jsonObject != null && jsonObject.has("cdata")) ? jsonObject.getString("cdata") : null;
        this.label = (jsonObject != null && jsonObject.has("label")) ? jsonObject.getString("label") : null;
    }

    double getNumericalValue() {
        return this.numericalValue;
    }

    String getLabel() {
        return this.label;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
