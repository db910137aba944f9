/*
 * Contract for enums that expose a string code through stringValue.
 */
package com.cyderix.cyderix.data.enums;

public interface IStringValuedEnum {
    public String stringValue();
}
