/*
 * Contract for enums that expose an integer code through intValue.
 */
package com.cyderix.cyderix.data.enums;

public interface IIntValuedEnum {
    public int intValue();
}
