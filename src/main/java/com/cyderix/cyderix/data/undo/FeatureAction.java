/*
 * Two action constants, CRUSH and UNDO, with no attached data.
 */
package com.cyderix.cyderix.data.undo;

public enum FeatureAction
{
    CRUSH,
    UNDO;
}
